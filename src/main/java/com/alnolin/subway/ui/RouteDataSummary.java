/*
 * Holds a route summary for display: duration, card and cash fares, a minimum-time flag and route
 * text. writeExternal and readExternal move the fields in one fixed order, with the flag as a
 * primitive boolean between the strings.
 */
package com.alnolin.subway.ui;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

public class RouteDataSummary implements Serializable {

    /**
     * These fields have no initial value, so getters return null until set, unlike RouteData's
     * empty-string defaults.
     */
    String dispDurTm;
    String dispCrdFare;
    String dispCshFare;
    boolean isMinTm;
    String dispRoute;

    public void writeExternal(ObjectOutput out) throws IOException { // 저장 코드

        out.writeObject( dispDurTm );
        out.writeObject( dispCrdFare );
        out.writeObject( dispCshFare );
        // The flag goes through writeBoolean rather than writeObject, so readExternal must use
        // readBoolean at the same position.
        out.writeBoolean( isMinTm );
        out.writeObject( dispRoute );
    }

    public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException { // 복원 코드

        dispDurTm = (String)in.readObject();
        dispCrdFare = (String)in.readObject();
        dispCshFare = (String)in.readObject();
        isMinTm = in.readBoolean();
        dispRoute = (String)in.readObject();
    }

    public String getDispDurTm() {
        return dispDurTm;
    }

    public void setDispDurTm(String dispDurTm) {
        this.dispDurTm = dispDurTm;
    }

    public String getDispCrdFare() {
        return dispCrdFare;
    }

    public void setDispCrdFare(String dispCrdFare) {
        this.dispCrdFare = dispCrdFare;
    }

    public String getDispCshFare() {
        return dispCshFare;
    }

    public void setDispCshFare(String dispCshFare) {
        this.dispCshFare = dispCshFare;
    }

    /**
     * The getter uses the is-prefix form and setMinTm writes the same field.
     */
    public boolean isMinTm() {
        return isMinTm;
    }

    public void setMinTm(boolean isMinTm) {
        this.isMinTm = isMinTm;
    }

    public String getDispRoute() {
        return dispRoute;
    }

    public void setDispRoute(String dispRoute) {
        this.dispRoute = dispRoute;
    }

}
