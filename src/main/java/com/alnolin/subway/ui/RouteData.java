/*
 * Holds one leg of a route as ten display strings, covering line, stations, direction, stop count,
 * doors and times, each read and written through plain accessors. writeExternal and readExternal
 * copy all ten fields in one fixed order, so the two methods must stay in step.
 */
package com.alnolin.subway.ui;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

public class RouteData implements Serializable {

    /**
     * Every field starts as an empty string, so a fresh instance returns "" from each getter until
     * a setter replaces the value.
     */
    private String lineNm = "";
    private String dptStnNm = "";
    private String arrStnNm = "";
    private String direction = "";
    private String stopCnt = "";
    private String door = "";
    private String dptTm = "";
    private String arrTm = "";
    private String trnfrDoor = "";
    private String trnfrdurTm = "";

    /**
     * Fields are written as objects in declaration order. readExternal must read them in exactly
     * this order, so adding or moving a field means changing both methods alike.
     */
    public void writeExternal(ObjectOutput out) throws IOException { // 저장 코드

        out.writeObject( lineNm );
        out.writeObject( dptStnNm );
        out.writeObject( arrStnNm );
        out.writeObject( direction );
        out.writeObject( stopCnt );
        out.writeObject( door );
        out.writeObject( dptTm );
        out.writeObject( arrTm );
        out.writeObject( trnfrDoor );
        out.writeObject( trnfrdurTm );
    }

    public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException { // 복원 코드

        // Each value read is cast to String. A stream written in another order with a non-String
        // object at that position fails here with ClassCastException, and a shorter stream fails
        // partway with fields already overwritten.
        lineNm = (String)in.readObject();
        dptStnNm = (String)in.readObject();
        arrStnNm = (String)in.readObject();
        direction = (String)in.readObject();
        stopCnt = (String)in.readObject();
        door = (String)in.readObject();
        dptTm = (String)in.readObject();
        arrTm = (String)in.readObject();
        trnfrDoor = (String)in.readObject();
        trnfrdurTm = (String)in.readObject();

    }

    public String getLineNm() {
        return lineNm;
    }

    public void setLineNm( String lineNm ) {
        this.lineNm = lineNm;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getStopCnt() {
        return stopCnt;
    }

    public void setStopCnt(String stopCnt) {
        this.stopCnt = stopCnt;
    }

    public String getDoor() {
        return door;
    }

    public void setDoor(String door) {
        this.door = door;
    }

    public String getDptTm() {
        return dptTm;
    }

    public void setDptTm(String dptTm) {
        this.dptTm = dptTm;
    }

    public String getArrTm() {
        return arrTm;
    }

    public void setArrTm(String arrTm) {
        this.arrTm = arrTm;
    }

    /**
     * The accessor names spell DurTm while the field is trnfrdurTm. Both accessors work on that
     * one field.
     */
    public String getTrnfrDurTm() {
        return trnfrdurTm;
    }

    public void setTrnfrDurTm(String trnfrDurTm) {
        this.trnfrdurTm = trnfrDurTm;
    }

    public String getDptStnNm() {
        return dptStnNm;
    }

    public void setDptStnNm(String dptStnNm) {
        this.dptStnNm = dptStnNm;
    }

    public String getArrStnNm() {
        return arrStnNm;
    }

    public void setArrStnNm(String arrStnNm) {
        this.arrStnNm = arrStnNm;
    }

    public String getTrnfrDoor() {
        return trnfrDoor;
    }

    public void setTrnfrDoor(String trnfrDoor) {
        this.trnfrDoor = trnfrDoor;
    }
}
