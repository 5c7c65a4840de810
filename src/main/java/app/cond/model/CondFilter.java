/*
 * Plain holder of nine public string fields for a condition filter; it has no methods and every
 * field starts null.
 */
package app.cond.model;

/**
 * @description CondFilter class 모델 클래스
*/
public class CondFilter{
	public String condName;
	public String shortCondName;
	public String rangeStartValue;
	public String rangeEndValue;
	public String rangeCond;
	public String targetCond;
	public String dispScale;
	public String filterCond;
	public String selCond;
}
