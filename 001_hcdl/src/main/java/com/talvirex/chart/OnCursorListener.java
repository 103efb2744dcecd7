package com.talvirex.chart;

public interface OnCursorListener
{
	/**
	* 每当光标移动时，通知监听者
	* @param index 当前光标索引
	*/
	
	public void cursorListener(int index);
}
