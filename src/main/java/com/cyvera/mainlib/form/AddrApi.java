/*
 * Defines Gson-mapped request and response types for a paged address search, plus a shared Gson
 * factory. Request adds the page number, page size and keyword to BaseRequest. Response wraps
 * Results, which holds a Common block (total count, echoed paging, error code and message) and a
 * list of Juso address records. Each JSON name is fixed by @SerializedName, so renaming a Java
 * field does not change the wire format.
 */
package com.cyvera.mainlib.form;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.List;

public class AddrApi
{
	/**
	 * Marker read at runtime by the exclusion strategy in getDefaultGsonBuilder; any field
	 * carrying it is left out when that Gson writes or reads JSON.
	 */
	@Documented
	@Target({ElementType.FIELD, ElementType.METHOD})
	@Retention(RetentionPolicy.RUNTIME)
	public @interface Ignore { }

	/**
	 * Writes null fields as JSON null instead of omitting them, and skips fields annotated with
	 * Ignore; callers can add settings before calling create().
	 */
	static GsonBuilder getDefaultGsonBuilder() 
	{
		return new GsonBuilder()
				.serializeNulls()
				.serializeNulls()
				.setExclusionStrategies(new ExclusionStrategy(){
					@Override
					public boolean shouldSkipClass(Class<?> clazz) { return false; }
					@Override
					public boolean shouldSkipField(FieldAttributes f) { return f.getAnnotation (Ignore.class) != null; }
				});
	}
	
	/**
	 * Builds a fresh Gson on each call, so code that converts often can keep and reuse the
	 * returned instance.
	 */
	public static Gson getDefaultGson() { return getDefaultGsonBuilder().create(); }
	
	public static class Request extends BaseAddrApi.BaseRequest
	{
		@SerializedName("currentPage")
		public int currentPage;
		@SerializedName("countPerPage")
		public int countPerPage;
		@SerializedName("keyword")
		public String keyword;
	}
	
	public static class Response extends BaseAddrApi.BaseResponse
	{
		@SerializedName("results")
		public Results results;
	}
	
	public static class Results
	{
		@SerializedName("common")
		public Common common;
		@SerializedName("juso")
		public List<Juso> juso;
	}
	
	public static class Common
	{
		@SerializedName("totalCount")
		public int totalCount;
		@SerializedName("currentPage")
		public int currentPage;
		@SerializedName("countPerPage")
		public int countPerPage;
		@SerializedName("errorCode")
		public String errorCode;
		@SerializedName("errorMessage")
		public String errorMessage;
	}

	/**
	 * Implements Serializable, and every field is a String, so a whole address record can be
	 * written with Java serialization.
	 */
	public static class Juso implements Serializable
	{
		@SerializedName("roadAddr")
		public String roadAddr;
		@SerializedName("roadAddrPart1")
		public String roadAddrPart1;
		@SerializedName("roadAddrPart2")
		public String roadAddrPart2;
		@SerializedName("jibunAddr")
		public String jibunAddr;
		@SerializedName("engAddr")
		public String engAddr;
		@SerializedName("zipNo")
		public String zipNo;
		@SerializedName("admCd")
		public String admCd;
		@SerializedName("rnMgtSn")
		public String rnMgtSn;
		@SerializedName("bdMgtSn")
		public String bdMgtSn;
		@SerializedName("detBdNmList")
		public String detBdNmList;
		@SerializedName("bdNm")
		public String bdNm;
		@SerializedName("bdKdcd")
		public String bdKdcd;
		@SerializedName("siNm")
		public String siNm;
		@SerializedName("sggNm")
		public String sggNm;
		@SerializedName("emdNm")
		public String emdNm;
		@SerializedName("liNm")
		public String liNm;
		@SerializedName("rn")
		public String rn;
		@SerializedName("udrtYn")
		public String udrtYn;
		@SerializedName("buldMnnm")
		public String buldMnnm;
		@SerializedName("buldSlno")
		public String buldSlno;
		@SerializedName("mtYn")
		public String mtYn;
		@SerializedName("lnbrMnnm")
		public String lnbrMnnm;
		@SerializedName("lnbrSlno")
		public String lnbrSlno;
		@SerializedName("emdNo")
		public String emdNo;
	}

	/**
	 * Public, non-final statics, so any code can reassign them at runtime.
	 */
	public static String apiKey = "YOUR_JUSO_API_KEY";
	public static String URL_JUSO_GO = "http://www.juso.go.kr/addrlink/addrLinkApiJsonp.do";
}
