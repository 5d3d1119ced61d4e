/*
 * Abstracts a store addressed by location strings: existence, child listing, long timestamps and
 * length, stream access, writing, moving and deleting. ResourceDataAccess forms a child's location
 * by joining parent, separator() and child name, and wraps each method's checked exceptions.
 */
package net.dalledex.daf4j.resource;

import java.io.InputStream;
import java.util.Collection;
import java.util.List;

public interface Source {
	public String separator()throws Exception;
	public boolean exists(String location)throws Exception;
	public boolean haveSubLocations(String location)throws Exception;
	public List<String> subLocations(String location)throws Exception;
	public long lastModifiedTime(String location)throws Exception;
	public long creatingTime(String location)throws Exception;
	public long length(String location)throws Exception;
	public InputStreamProvider provideStream(String location)throws Exception;
	public void write(String location,InputStream is)throws Exception;
	public void move(String location,String newLocation)throws Exception;
	public void delete(Collection<String> locations)throws Exception;
	
}
