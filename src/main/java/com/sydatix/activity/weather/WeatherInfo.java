/*
 * Data holder for a weather report. Only weatherCode, lowC, highC and pm25Value have accessors,
 * and every field appears in toString.
 */
package com.sydatix.activity.weather;

public class WeatherInfo{

    /**
     * The string fields start as empty strings rather than null.
     */
    private String cityEn = "";
    private String cityZh = "";
	
	private String dateEn = "";
	private String dateZh = "";
	
	private String woeid = "";
	
	private String weekEn = "";
	private String weekZh = "";
	
	private int lowC = 0;
    private int highC = 0;
    private int lowF = 0;
    private int highF = 0;
	private String weatherEn = "";	
	private String weatherZh = "";
	/**
	 * Has no initializer, so it defaults to 0, like the explicitly zeroed ints.
	 */
	private int weatherCode;
    private int pm25Value = 0;
    public int getWeatherCode() {
        return weatherCode;
    }

    public void setWeatherCode(int weatherCode) {
        this.weatherCode = weatherCode;
    }

    public int getLowC() {
        return lowC;
    }

    public void setLowC(int lowC) {
        this.lowC = lowC;
    }

    public int getHighC() {
        return highC;
    }

    public void setHighC(int highC) {
        this.highC = highC;
    }

    public int getPm25Value() {
        return pm25Value;
    }

    public void setPm25Value(int pm25Value) {
        this.pm25Value = pm25Value;
    }

    @Override
    public String toString() {
        // The labels differ from the field names; for example, cityEn prints as eCity. pm25Value
        // is printed inside quotes even though it is an int.
        return "WeatherInfo{" +
                "eCity='" + cityEn + '\'' +
                ", zCity='" + cityZh + '\'' +
                ", eDate='" + dateEn + '\'' +
                ", zDate='" + dateZh + '\'' +
                ", woeid='" + woeid + '\'' +
                ", eWeek='" + weekEn + '\'' +
                ", zWeek='" + weekZh + '\'' +
                ", cLow=" + lowC +
                ", cHigh=" + highC +
                ", fLow=" + lowF +
                ", fHigh=" + highF +
                ", eWeather='" + weatherEn + '\'' +
                ", zWeather='" + weatherZh + '\'' +
                ", weatherCode=" + weatherCode +
                ", pm25Value='" + pm25Value + '\'' +
                '}';
    }
}
