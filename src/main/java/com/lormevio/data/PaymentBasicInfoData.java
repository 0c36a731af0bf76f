/*
 * Models the payment setup for social insurance and housing fund, as shown by the field comments.
 * The outer class holds availability flags, base ranges and allowed start months for each of the
 * two. A nested PaymentUserInfo holds the paying person's city, identity and household details.
 * PaymentUserInfo in turn holds lists of PaymentPeriodItem. Every class is a plain Serializable
 * bean with no validation, so values are stored exactly as set, including nulls and out-of-range
 * numbers. Only the outer class carries the JsonObject annotation.
 */
package com.lormevio.data;

import com.lormevio.nets.JsonObject;

import java.io.Serializable;
import java.util.List;

/**
 * 缴纳信息.
 * 
 */
@JsonObject
public class PaymentBasicInfoData implements Serializable {

	/**
	 * These flags are plain ints rather than booleans. The setters accept any value, so code that
	 * tests them must compare with 1 or 0 and decide for itself how to treat anything else.
	 */
	private int isSIAvailable;		//1，社保开放缴纳 0，社保不开放缴纳
	private int isAFAvailable;		//1，公积金开放缴纳 0，公积金不开放缴纳
	/**
	 * Nothing here keeps the minimum at or below the maximum. A payload with min 5000 and max 3000
	 * is stored as given, so callers that clamp a base must check the order themselves.
	 */
	private double siMinNumber;		//社保最小基数
	private double siMaxNumber;		//社保最大基数
	/**
	 * The setter stores the caller's list reference and the getter hands back that same reference.
	 * Changes made through either side therefore show in this object, and the value stays null
	 * until it is set.
	 */
	private List<String> siAllowStartMonth; //社保可缴纳的起始月
	private double afMinNumber; 	//公积金最小基数
	private double afMaxNumber;		//公积金最大基数
	/**
	 * These int fields have no comment and no logic here. Their meaning rests entirely on whatever
	 * code reads them.
	 */
	private int noOnlyGjj;
	private int noOnlySi;
	private List<String> afAllowStartMonth; //公积金可缴纳的起始月
	/**
	 * This stays null until it is set, so callers must null-check it before reading any nested
	 * detail.
	 */
	private PaymentUserInfo userInfo;

	public int getIsSIAvailable() {
		return isSIAvailable;
	}
	public void setIsSIAvailable(int siAvailable) {
		this.isSIAvailable = siAvailable;
	}
	public int getIsAFAvailable() {
		return isAFAvailable;
	}
	public void setIsAFAvailable(int afAvailable) {
		this.isAFAvailable = afAvailable;
	}
	public double getSiMinNumber() {
		return siMinNumber;
	}
	public void setSiMinNumber(double siMinNumber) {
		this.siMinNumber = siMinNumber;
	}
	public double getSiMaxNumber() {
		return siMaxNumber;
	}
	public void setSiMaxNumber(double siMaxNumber) {
		this.siMaxNumber = siMaxNumber;
	}
	public List<String> getSiAllowStartMonth() {
		return siAllowStartMonth;
	}
	public void setSiAllowStartMonth(List<String> siAllowStartMonth) {
		this.siAllowStartMonth = siAllowStartMonth;
	}

	public double getAfMinNumber() {
		return afMinNumber;
	}
	public void setAfMinNumber(double afMinNumber) {
		this.afMinNumber = afMinNumber;
	}
	public double getAfMaxNumber() {
		return afMaxNumber;
	}
	public void setAfMaxNumber(double afMaxNumber) {
		this.afMaxNumber = afMaxNumber;
	}
	public int getNoOnlyGjj() {
		return noOnlyGjj;
	}
	public void setNoOnlyGjj(int noOnlyGjj) {
		this.noOnlyGjj = noOnlyGjj;
	}

	public List<String> getAfAllowStartMonth() {
		return afAllowStartMonth;
	}
	public void setAfAllowStartMonth(List<String> afAllowStartMonth) {
		this.afAllowStartMonth = afAllowStartMonth;
	}
	public PaymentUserInfo getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(PaymentUserInfo userInfo) {
		this.userInfo = userInfo;
	}
	public int getNoOnlySi() {
		return noOnlySi;
	}
	public void setNoOnlySi(int noOnlySi) {
		this.noOnlySi = noOnlySi;
	}
	
	
	/**
	 * The class is Serializable, but its List fields are only interfaces. Serialization succeeds
	 * only if the list objects actually stored are serializable, such as ArrayList holding
	 * PaymentPeriodItem.
	 */
	public static class PaymentUserInfo implements Serializable{
		private String paymentCityName;		//社保或者公积金缴纳的城市名称
		private String paymentCityId;		// 社保或者公积金的城市id
		private String userName;
		private String userIdCard;
		private String userPhone;
		private String userCompanyName;
		private String userCensusName;		//户籍所属城市
		private String userCensusArea;		//户籍所属区域
		private String userCensusType;		//户籍类型
		/**
		 * Both lists use the same item type and have independent setters. Nothing keeps them the
		 * same length or in the same order.
		 */
		private List<PaymentPeriodItem> paymentPeriodList;
		private List<PaymentPeriodItem> ssPaymentPeriodList;

		public String getPaymentCityName() {
			return paymentCityName;
		}
		public void setPaymentCityName(String paymentCityName) {
			this.paymentCityName = paymentCityName;
		}
		public String getPaymentCityId() {
			return paymentCityId;
		}
		public void setPaymentCityId(String paymentCityId) {
			this.paymentCityId = paymentCityId;
		}
		public String getUserName() {
			return userName;
		}
		public void setUserName(String userName) {
			this.userName = userName;
		}
		public String getUserIdCard() {
			return userIdCard;
		}
		public void setUserIdCard(String userIdCard) {
			this.userIdCard = userIdCard;
		}
		public String getUserPhone() {
			return userPhone;
		}
		public void setUserPhone(String userPhone) {
			this.userPhone = userPhone;
		}
		public String getUserCompanyName() {
			return userCompanyName;
		}
		public void setUserCompanyName(String userCompanyName) {
			this.userCompanyName = userCompanyName;
		}
		public String getUserCensusName() {
			return userCensusName;
		}
		public void setUserCensusName(String userCensusName) {
			this.userCensusName = userCensusName;
		}
		public String getUserCensusArea() {
			return userCensusArea;
		}
		public void setUserCensusArea(String userCensusArea) {
			this.userCensusArea = userCensusArea;
		}
		public String getUserCensusType() {
			return userCensusType;
		}
		public void setUserCensusType(String userCensusType) {
			this.userCensusType = userCensusType;
		}
		public List<PaymentPeriodItem> getPaymentPeriodList() {
			return paymentPeriodList;
		}
		public void setPaymentPeriodList(List<PaymentPeriodItem> paymentPeriodList) {
			this.paymentPeriodList = paymentPeriodList;
		}
		public List<PaymentPeriodItem> getSsPaymentPeriodList() {
			return ssPaymentPeriodList;
		}
		public void setSsPaymentPeriodList(List<PaymentPeriodItem> ssPaymentPeriodList) {
			this.ssPaymentPeriodList = ssPaymentPeriodList;
		}

		/**
		 * Prints every field, including the ID card number and the phone number. Each list is
		 * printed through its own toString, so every PaymentPeriodItem appears as well.
		 */
		@Override
		public String toString() {
			return "PaymentUserInfo{" +
					"paymentCityName='" + paymentCityName + '\'' +
					", paymentCityId='" + paymentCityId + '\'' +
					", userName='" + userName + '\'' +
					", userIdCard='" + userIdCard + '\'' +
					", userPhone='" + userPhone + '\'' +
					", userCompanyName='" + userCompanyName + '\'' +
					", userCensusName='" + userCensusName + '\'' +
					", userCensusArea='" + userCensusArea + '\'' +
					", userCensusType='" + userCensusType + '\'' +
					", paymentPeriodList=" + paymentPeriodList +
					", ssPaymentPeriodList=" + ssPaymentPeriodList +
					'}';
		}

		/**
		 * Holds a duration and a service fee as ints, with no unit or range defined in this class.
		 */
		public static class PaymentPeriodItem implements Serializable{
			private int duration;
			private int serviceFee;

			public int getDuration() {
				return duration;
			}
			public void setDuration(int duration) {
				this.duration = duration;
			}
			public int getServiceFee() {
				return serviceFee;
			}
			public void setServiceFee(int serviceFee) {
				this.serviceFee = serviceFee;
			}

			@Override
			public String toString() {
				return "PaymentPeriodItem{" +
						"duration=" + duration +
						", serviceFee=" + serviceFee +
						'}';
			}
		}
	}

}
