/*
 * Pool factory base for ENOCommServ connection objects that carries connection settings
 * (compression flag, fixed and login parameters, session, servlet address and port) through
 * getters and setters. Commons Pool calls passivateObject(Object) when an object is returned to
 * the pool. That call is cast and forwarded to the typed abstract overload, so a subclass supplies
 * only that overload and makeObject.
 */
package com.talvirex.net.face;

import com.talvirex.net.ENOCommServ;

import org.apache.commons.pool.BasePoolableObjectFactory;

public abstract class BaseNetFactory extends BasePoolableObjectFactory {
	public byte mCompress=0;
	public String fixedParameter="";	
	public String m_session; 
	public String LoginParameter;
	public String servletAddr;
	public int servletPort;
	
	   public abstract void passivateObject(ENOCommServ cs);   
	
	@Override
	public void passivateObject(Object obj) {
		
		// The cast throws ClassCastException if the returned object is not an ENOCommServ.
		this.passivateObject((ENOCommServ)obj);
	}
	
	
	@Override
	public abstract ENOCommServ makeObject(); 

	public String getFixedParameter() {
		return fixedParameter;
	}	
	
	public String getLoginParameter() {
		return LoginParameter;
	}

	public String getM_session() {
		return m_session;
	}

	public String getServletAddr() {
		return servletAddr;
	}

	public int getServletPort() {
		return servletPort;
	} 
	
	public byte getmCompress() {
		return mCompress;
	}

	public void setFixedParameter(String fixedParameter) {
		this.fixedParameter = fixedParameter;
	}


	public void setLoginParameter(String loginParameter) {
		LoginParameter = loginParameter;
	}


	public void setM_session(String m_session) {
		this.m_session = m_session;
	}


	public void setServletAddr(String servletAddr) {
		this.servletAddr = servletAddr;
	}


	public void setServletPort(int servletPort) {
		this.servletPort = servletPort;
	}

	public void setmCompress(byte mCompress){
		this.mCompress=mCompress;
	}

}
