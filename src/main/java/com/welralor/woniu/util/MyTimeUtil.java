/*
 * Formats timestamps into fixed Chinese-locale patterns and relative labels. Most methods build a
 * new SimpleDateFormat per call and take either a Date or a Long of epoch milliseconds, which
 * DateFormat.format accepts as a Number. getStandardDate combines elapsed-time buckets with
 * calendar-field differences read from getXiangCeTime strings to choose between a relative label
 * and the full timestamp from getTieZiTime.
 */
package com.welralor.woniu.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MyTimeUtil {
	/**
	 * 获取七牛yunkey时间
	 * @return
	 */
	public static String getQiNiuKeyTime(){
		// Fourteen digits with no separators, from year down to second, taken from the current
		// clock.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
		return format.format(System.currentTimeMillis());
	}
	
	/**
	 * 获取时间戳
	 * @param date
	 * @return
	 */
	public static String getTime(Date date) {  
		 SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);  
		 return format.format(date);  
	 }
	
	/**
	 * 获取时间戳
	 * @param date
	 * @return 年-月-日 时：分：秒
	 */
	public static String getTime2Mill(Date date) {  
		 SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);  
		 return format.format(date);  
	 }
	
	/**
	 * 获取 年-月-日 时：分
	 * @param date
	 * @return 
	 */
	public static String getTime2Minute(Date date) {  
		 SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);  
		 return format.format(date);  
	 }
	
	/**
	 * 获取帖子完整时间
	 * @return
	 */
	public static String getTieZiTime(Long date){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		return format.format(date);
	}
	
	/**
	 * 获取密语时间
	 * @param date
	 * @return
	 */
	public static String getXiangCeTime(Long date){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		return format.format(date);
	}
	
	/**
	 * 获取密语时间
	 * @param date
	 * @return
	 */
	public static String getXiangCeTime(Date date){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		return format.format(date);
	}
	
	/**
	 * 获取密语时间 时分
	 * @param date
	 * @return
	 */
	public static String getHourMinute(Long date){
		SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);
		return format.format(date);
	}
	
	/**
	 * 获取密语时间 月日
	 * @param date
	 * @return
	 */
	public static String getMonthDay(Long date){
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日", Locale.CHINA);
		return format.format(date);
	}
	
	/**
	 * 获取 年月日
	 * @param date
	 * @return
	 */
	public static String getYMD(Long date){
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
		return format.format(date);
	}
	
	/**
	 * 获取当前时间 早上 上午 中午 下午 晚上
	 * @return
	 */
	public static String getCommonDayTime(){
		// Buckets by hour of day: 0–7 早上, 8–12 上午, 13 中午, 14–18 下午, 19–23 晚上; for example, 12
		// gives 上午 and 18 gives 下午.
		int hournow =Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		String current;
		if(hournow < 8){
			current = "早上";
		}else if(hournow >= 8 && hournow <= 12){
			current = "上午";
		}else if(hournow > 12 && hournow <=13){
			current = "中午";
		}else if(hournow > 13 && hournow <= 18){
			current = "下午";
		}else{
			current = "晚上";
		}
		return current;
	}
	
	/**
	 * 获取当前星期
	 * @return
	 */
	public static String getWeek(){
		String week = "星期六";
		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; the initial value equals
		// the case 7 result.
		switch (Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
		case 1:
			week = "星期日";
			break;
		case 2:
			week = "星期一";
			break;
		case 3:
			week = "星期二";
			break;
		case 4:
			week = "星期三";
			break;
		case 5:
			week = "星期四";
			break;
		case 6:
			week = "星期五";
			break;
		case 7:
			week = "星期六";
			break;
		}
		return week;
	}
	
	/**
	 * 标准时间转换
	 * @param dateTime 时间戳（数据库中的时间戳）
	 * @return
	 */
	public static String getStandardDate(String dateTime){ 
		StringBuffer sb = new StringBuffer(); 
		long t = Long.parseLong(dateTime);
		// Worked case, same calendar day, 90 minutes ago: time is 5,400,000, hour rounds 1.5 up to
		// 2, and day, week, month and year are each 1. The relative branch then gives "2个小时", and
		// the suffix below makes it "2个小时前".
		long time=System.currentTimeMillis()-t;//毫秒
		long mill=(long)Math.ceil(time/1000);//秒前
		long minute=(long)Math.ceil(time/60/1000.0f);// 分钟前
		long hour=(long)Math.ceil(time/60/60/1000.0f);// 小时
		long day=(long)Math.ceil(time/24/60/60/1000.0f);// 天前
		long week=(long)Math.ceil(time/7/24/60/60/1000.0f);// 周前
		long month=(long)Math.ceil(time/30/24/60/60/1000.0f);// 月前
		long year=(long)Math.ceil(time/12/30/24/60/60/1000.0f);// 年前
		
		// These differences compare the yyyy-MM-dd fields of now and t as numbers, not elapsed
		// time, so 23:59 yesterday against 00:01 today gives day_cha 1 within the same month.
		int day_cha = Integer.parseInt(MyTimeUtil.getXiangCeTime(System.currentTimeMillis()).split("-")[2]) - Integer.parseInt(MyTimeUtil.getXiangCeTime(t).split("-")[2]);
		int month_cha = Integer.parseInt(MyTimeUtil.getXiangCeTime(System.currentTimeMillis()).split("-")[1]) - Integer.parseInt(MyTimeUtil.getXiangCeTime(t).split("-")[1]);
		int year_cha = Integer.parseInt(MyTimeUtil.getXiangCeTime(System.currentTimeMillis()).split("-")[0]) - Integer.parseInt(MyTimeUtil.getXiangCeTime(t).split("-")[0]);

		// More than two days elapsed, or a different calendar year, shows the full yyyy-MM-dd
		// HH:mm time.
		if(day > 2 || week > 1 || month > 1 || year > 1 || year_cha >0){
			sb.append(MyTimeUtil.getTieZiTime(t));
		}else {
			// Over one hour elapsed: two calendar days back shows the full time, one day back
			// shows 昨天 with hour and minute, and otherwise the rounded-up hour count is used.
			if(hour -1 > 0){
				if(hour >= 48 || day_cha ==2)
					sb.append(MyTimeUtil.getTieZiTime(t));
				else if(day_cha ==1){
					sb.append("昨天 "+MyTimeUtil.getHourMinute(t));
				}else{
					sb.append(hour +"个小时");
				}
			}else {
				
				// Minutes are used once more than one minute has passed, and seconds once at least
				// two seconds have. For example, 45 seconds gives mill 45 and minute 1, so the
				// result is "45秒前"; under two seconds gives 刚刚.
				if (minute -1 > 0) {
					if(minute ==60){
						sb.append("1个小时");
					}else sb.append(minute +"分钟");
				}else if (mill -1 > 0) {
					if(mill==60){
						sb.append("1分钟");
					}else sb.append(mill +"秒");
				}else{ // 1秒钟内
					sb.append("刚刚");
				}
			}	
		}
		
		
		// 前 is added only when none of the day, month or year differences is 1 or more, so 昨天
		// labels get none, and 刚刚 never does.
		if(!sb.toString().equals("刚刚") && day_cha < 1 && month_cha < 1 && year_cha < 1){
				sb.append("前");
		}
		return sb.toString();
	}
	
	/**
	 * 
	 * @param date 时间戳（数据库中的时间戳）
	 * @param context 当前活动上下文
	 * @return
	 */
	public static String getRelativeTime(Long date,Context context) {
       Long nowDateLong = System.currentTimeMillis();
       // Formats the span from date up to now with times shown, leaving Android's DateUtils to
       // decide how the range is rendered.
       return DateUtils.formatDateRange(context, date, nowDateLong, DateUtils.FORMAT_SHOW_TIME);
   }
	
}
