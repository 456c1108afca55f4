/*
 * Holds one process-wide boolean switch that starts false and is read and set through static
 * accessors.
 */
package com.alibaba.mobileim.ui.state;

public class StateFlag {
    private static boolean enabled = false;
	
	public static boolean getEnabled(){
		return enabled;
	}
	
	public static void setEnabled(boolean enable){
		enabled = enable;
	}
}
