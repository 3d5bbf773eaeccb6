/*
 * A plain holder for publisher and attribution data. Its defaults are empty strings, network
 * "unknown", channel group "Others", UNKNOWN for both enums, and isDefault true.
 */
package com.solvivan.rocketclean;

final class PublisherData{

    public enum Gender {
		/**
		 * Not set.
		 */
		UNKNOWN,
		/**
		 * Male gender.
		 */
		MALE,
		/**
		 * Female gender.
		 */
		FEMALE

    }

	public enum OrganicType{
        UNKNOWN, ORGANIC, NON_ORGANIC
    }

    boolean isDefault = true;
    boolean isTracked = false;
    String userId = "";
    String appVersion = "";
    String channel = "";
    String deviceId = "";
    String adId = "";
    String imei = "";
    String campaign = "";
    String network = "unknown";
    Gender gender = Gender.UNKNOWN;
    OrganicType organicType = OrganicType.UNKNOWN;
	String channelGroup = "Others";
	String remark = "";

    public PublisherData() {
    }
}
