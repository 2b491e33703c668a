/*
 * Builds two static lists of CityInfoBean choices: eight fixed two-hour time slots from 06:00 to
 * 22:00, and the seven days starting today, each labelled with its weekday and month-day.
 * getWeekDate clears and refills both lists. It calls getStringDate, which steps a "yyyy-MM-dd"
 * string forward one day at a time through getStrToDate and getFormatDateAdd, and records each
 * weekday in the shared weeks array. Each call to getWeekDate replaces the lists' previous
 * contents.
 */
package com.cyvevel.yilinli.utils;

import com.cyvevel.yilinli.view.address.CityInfoBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class WeekToDay {

	
	/**
	 * Weekday names for the dates from the latest getStringDate call, index-aligned with the array
	 * it returns.
	 */
	private static String[] weeks = new String[7];
	
	/**
	 * 一次预约一周的天排序的数据集
	 */
	public static List<CityInfoBean> week_date_list = new ArrayList<CityInfoBean>();
	/**
	 * 一天之中的排序好数据集
	 */
	public static List<CityInfoBean> time_period_list = new ArrayList<CityInfoBean>();
	
	public static void getWeekDate(){
		/*
		 * 把一天之中的时间段添加到一个List上
		 */
		time_period_list.clear();
		for (int i = 0; i < 8; i++) {
			 CityInfoBean timeTreeBean = new CityInfoBean();
			 // Ids run "0" to "7" in slot order; region_type is "2" here and "1" for the day
			 // entries.
			 timeTreeBean.region_id=""+i;
			 if(i==0){
				 timeTreeBean.region_name = "06:00-08:00";
			 }else if(i==1){
				 timeTreeBean.region_name = "08:00-10:00";
			 }else if(i==2){
				 timeTreeBean.region_name = "10:00-12:00";
			 }else if(i==3){
				 timeTreeBean.region_name = "12:00-14:00";
			 }else if(i==4){
				 timeTreeBean.region_name = "14:00-16:00";
			 }else if(i==5){
				 timeTreeBean.region_name = "16:00-18:00";
			 }else if(i==6){
				 timeTreeBean.region_name = "18:00-20:00";
			 }else if(i==7){
				 timeTreeBean.region_name = "20:00-22:00";
			 }
			 timeTreeBean.region_type = "2";
			 time_period_list.add(timeTreeBean);
		}
		
		
		/*
		 * 把一周的天的顺序添加到一个List上
		 */
		try {
			long currentTime = System.currentTimeMillis();
			
			SimpleDateFormat simpledata = new SimpleDateFormat("yyyy-MM-dd");
			// Formatting now and parsing the result back drops the time of day, so dayBeginTime is
			// local midnight of today.
			String date = simpledata.format(new Date(currentTime));  
			
			long dayBeginTime  = simpledata.parse(date).getTime();//开始时间的时间戳
			long distanceTime  = (currentTime-dayBeginTime)/1000;//从当天0点到当前时间的时间差（秒）
			
			int TWO_HOURS = 2*60*60;
			int i = (int) ((distanceTime + TWO_HOURS) / TWO_HOURS) - 3 ;
			
			// This must run before the loop below, because it also fills weeks, which the loop
			// reads.
			String[] dates = getStringDate(date);
			
			week_date_list.clear();
			for (int j = 0; j < dates.length; j++) {
				CityInfoBean dayBean = new CityInfoBean();
				dayBean.region_id = j+"";
					
				// substring(5, 10) takes "MM-dd" out of "yyyy-MM-dd", so each label is the
				// weekday, a space, then the month and day.
				dayBean.region_name = weeks[j]+" "+dates[j].substring(5, 10);
				
				dayBean.region_type = "1";
				
				week_date_list.add(dayBean);
			}	
		} catch (ParseException e) {
			// Both parse calls come before week_date_list is cleared, so on failure it keeps its
			// old contents while time_period_list is already refilled.
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取当前日期的一星期天数
	 * */
	public static String[] getStringDate(String sdate) throws ParseException {
		String[] datetime = new String[7];
		String format = "yyyy-MM-dd";
		for (int i = 0; i < 7; i++) {
			// The first pass adds 0 days to keep the start date; each later pass adds 1 to the
			// previous date, because sdate is reassigned below. Calendar handles month and year
			// rollover.
			if(i == 0)
			{
				datetime[i] =  getFormatDateAdd(getStrToDate(sdate,format),0,format); 
			}else
				{
					datetime[i] =  getFormatDateAdd(getStrToDate(sdate,format),1,format); 
				}
			sdate = datetime[i];
			String[] s = sdate.split("-");
			String week = getDayOfWeek(s[0],s[1],s[2]);
			weeks[i] = week;
		}
		
		return datetime;
	}
	
	/**
	 * 返回星期几
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	public static String getDayOfWeek(String year,String month,String day){
		String week = null;
        // Calendar months are zero-based, hence the -1; DAY_OF_WEEK then runs from 1 for Sunday to
        // 7 for Saturday.
        Calendar cal = new GregorianCalendar(new Integer(year).intValue(),  
            new Integer(month).intValue()-1,   new Integer(day).intValue());  
        int d = cal.get(Calendar.DAY_OF_WEEK);  
        if(d==1){
        	week="星期日";
        }else if(d==2){
        	week="星期一";
        }else if(d==3){
        	week="星期二";
        }else if(d==4){
        	week="星期三";
        }else if(d==5){
        	week="星期四";
        }else if(d==6){
        	week="星期五";
        }else if(d==7){
        	week="星期六";
        }
        return week;
	}
	/**
	 * 返回单前天的前后天数
	 * @param date
	 * @param tag
	 * @return
	 */
	public static String getFormatDateAdd(Date date,int tag,String format) {
		Calendar cal = new GregorianCalendar();
		cal.setTime(date);
		cal.add(Calendar.DAY_OF_MONTH, tag);
		return getFormatDateTime(cal.getTime(),format);
	}
	
	/**
	 * 返回转换好后的时间
	 * @param date
	 * @return
	 */
	public static String getFormatDateTime(Date date,String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}
	public static Date getStrToDate(String strDate,String format) throws ParseException{
        Date date=null;

        SimpleDateFormat sdf=new SimpleDateFormat(format);
        // Throws ParseException when strDate does not match format.
        date= sdf.parse(strDate);
        return date;
	}
}
