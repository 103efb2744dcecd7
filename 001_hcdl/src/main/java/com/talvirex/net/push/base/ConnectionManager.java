/*
 * Keeps a process-wide set of socket connections and one heartbeat timer that runs a HeartbeatTask
 * every second after a one-second delay. The timer is first built when the class loads. Creating a
 * connection registers it, makes it the current one and restarts the timer.
 */
package com.talvirex.net.push.base;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;


public class ConnectionManager {
    private static Timer timer;
    static volatile I_NetNotifier netNotifier;
    public static volatile long activeCycle = 20000;
    public static boolean isNormal = true;
    static int counter = 0;
    public static long intervalTime = 0;
    static long lastTick = 0;

    /**
     * A synchronized wrapper, so a single add, remove or clear is atomic. onRestart closes members
     * without removing them, while removeAllConnection drops them without closing them.
     */
    static Set connections = Collections.synchronizedSet(new HashSet());
    static SocketConn currentConnection ;

    public static void cancel()
	{
		timer.cancel();
	}
    
    public static ENOConnection createConnection(String m_strServerAddr,
            int m_iServerPort){
    	isNormal = true;
    	currentConnection = new SocketConn(m_strServerAddr, m_iServerPort);
		connections.add(currentConnection);
		start();
		return currentConnection;
    }

    
	private static void scheduleHeartbeat()
	{
		HeartbeatTask htask = new HeartbeatTask();
		timer = new Timer();
		timer.schedule(htask, 1000, 1000);
	}

	public static I_NetNotifier getNetNotifier() {
        return netNotifier;
    }
	
	public static void onRestart() {
		Iterator it = connections.iterator();
        while (it.hasNext()) {
        	SocketConn conn = (SocketConn) it.next();
        	conn.close();
        }
	}
	
    public static void removeAllConnection() {
        connections.clear();
    }
    
	public static void removeConnection(ENOConnection connection) 
	{
		connections.remove(connection);
		connection.close();
	}

	public static void setNetNotifier(I_NetNotifier netNotifier) {
        ConnectionManager.netNotifier = netNotifier;
    }
	
	/**
	 * Cancels the running timer before scheduling a new one, so a restart replaces the timer
	 * instead of adding a second one.
	 */
	public static void start()
	{
		timer.cancel();
		scheduleHeartbeat();
	}

	static {
		// Runs at class load, so timer is already set before any start or cancel call uses it.
		ConnectionManager.scheduleHeartbeat();		
	}
	static {		
		currentConnection = null;		
	}
}
