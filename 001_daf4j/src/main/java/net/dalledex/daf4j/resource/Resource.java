/*
 * Holds one stored resource's attributes: location, length, creation and modification times, child
 * locations and a content buffer. Each attribute lives in a typed field that is given this object
 * when constructed. Getters read that field, and setters write through DataUtils.set and return
 * this so calls can chain. ResourceDataAccess.find fills every attribute from a Source, setting
 * sub-locations only when the source reports some. save reads only the location and the buffer's
 * stream.
 */
package net.dalledex.daf4j.resource;

import java.util.Date;
import java.util.List;

import net.dalledex.daf4j.Data;
import net.dalledex.daf4j.DataUtils;
import net.dalledex.daf4j.Id;
import net.dalledex.daf4j.types.XDate;
import net.dalledex.daf4j.types.XList;
import net.dalledex.daf4j.types.XLong;
import net.dalledex.daf4j.types.XString;

public class Resource {
	public final XString location=new XString(this);
	public final XLong length=new XLong(this);
	public final XDate creatingTime=new XDate(this);
	public final XDate lastModifiedTime=new XDate(this);
	public final XList<String> subLocations=new XList<String>(null,this);
	public final Data<Buffer> buffer=new Data<Buffer>(this);
	
	/**
	 * Each constant equals its field's name; ResourceDataAccess compares these with the field name
	 * found for a query's data to choose how to handle it.
	 */
	static final String LOCATION="location";
	static final String LENGTH="length";
	static final String CREATINGTIME="creatingTime";
	static final String LASTMODIFIEDTIME="lastModifiedTime";
	static final String SUBLOCATIONS="subLocations";
	static final String BUFFER="buffer";
	
	/**
	 * Location is the key, and find looks a resource up by exactly this string.
	 */
	@Id
	public String getLocation(){
		return location.get();
	}
	
	public Resource setLocation(String location){
		DataUtils.set(this.location, location);
		return this;
	}
	
	public Long getLength(){
		return length.get();
	}
	
	public Resource setLength(Long length){
		DataUtils.set(this.length, length);
		return this;
	}
	
	public Date getCreatingTime(){
		return creatingTime.get();
	}
	
	public Resource setCreatingTime(Date creatingTime){
		DataUtils.set(this.creatingTime, creatingTime);
		return this;
	}
	
	public Date getLastModifiedTime(){
		return lastModifiedTime.get();
	}
	
	public Resource setLastModifiedTime(Date lastModifiedTime){
		DataUtils.set(this.lastModifiedTime, lastModifiedTime);
		return this;
	}
	public List<String> getSubLocations(){
		return subLocations.get();
	}
	
	public Resource setSubLocations(List<String> subLocations){
		DataUtils.set(this.subLocations, subLocations);
		return this;
	}
	
	public Buffer getBuffer(){
		return buffer.get();
	}
	
	public Resource setBuffer(Buffer buffer){
		DataUtils.set(this.buffer, buffer);
		return this;
	}

}
