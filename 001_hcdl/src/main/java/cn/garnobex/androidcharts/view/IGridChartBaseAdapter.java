/*
 * Contract a grid chart reads its series, axis titles, value range and series and point counts
 * from.
 */
package cn.garnobex.androidcharts.view;

import cn.garnobex.androidcharts.entity.LineEntity;

import java.util.List;

/**
 * 图表控件的适配器接口基类
 *
 */
public interface IGridChartBaseAdapter {

	List<LineEntity> getLines();

	List<String> getXTitle();

	List<String> getYTitle();

	float getMaxValue();

	float getMinValue();

	int getSize();

	int getMaxLinesSize();
}
