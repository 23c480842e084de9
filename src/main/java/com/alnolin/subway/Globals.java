/*
 * Holds a database location string in one lazily created process-wide instance; getInstance is
 * synchronized so concurrent first calls get the same object.
 */
package com.alnolin.subway;

public class Globals {
	private static Globals instance;

    // Global variable
    private String strDB_Location = "";

    public String GetDB_Location() {
        return this.strDB_Location;
    }

    public void SetDB_Location(String strDB_Location) {
        this.strDB_Location = strDB_Location;
    }

    public static synchronized Globals getInstance(){
        if(instance==null){
            instance=new Globals();
        }
        return instance;
    }
}
