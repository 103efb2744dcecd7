package cn.garnobex.androidcharts.view;

/** 标明自定义View
 * 
 */
public interface IViewConst {
}
