/*
 * Implements DataAccess over a Source by turning a query's Where into a set of location strings
 * and acting on those locations. The Where must be a location condition or an And holding one;
 * that condition seeds the set with one exact location, or with a location's children for like.
 * Other conditions then filter it by length or timestamps: And narrows and Or unites. find builds
 * a Resource from source calls, list and projection reuse the matched set, update moves locations
 * or rewrites content, and remove deletes. Streams given to save inside a transaction are closed
 * at commit or rollback.
 */
package net.dalledex.daf4j.resource;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.dalledex.daf4j.And;
import net.dalledex.daf4j.Condition;
import net.dalledex.daf4j.ConditionTypes;
import net.dalledex.daf4j.DataAccess;
import net.dalledex.daf4j.DataUtils;
import net.dalledex.daf4j.ExpressionTypes;
import net.dalledex.daf4j.IData;
import net.dalledex.daf4j.IExpression;
import net.dalledex.daf4j.Or;
import net.dalledex.daf4j.QueryParameter;
import net.dalledex.daf4j.QueryParameterWithFocus;
import net.dalledex.daf4j.Selectable;
import net.dalledex.daf4j.UpdateEntry;
import net.dalledex.daf4j.Where;

public class ResourceDataAccess implements DataAccess{

	private final Source source;
	/**
	 * Streams written by save since txBegin; null outside a transaction, and save then does not
	 * track them.
	 */
	private Set<InputStream> inputStreamsNotClosed;

	public ResourceDataAccess(Source source) {
		super();
		this.source = source;
	}

	@Override
	public void txBegin() {
		inputStreamsNotClosed=new HashSet<InputStream>();
	}

	@Override
	public void txCommit() {
		closeStreams();
	}

	@Override
	public void txRollback() {
		closeStreams();
	}
	
	@Override
	public void destroy() {
	}
	
	/**
	 * Iterates the set made by txBegin, so commit and rollback need txBegin first; a failed close
	 * is skipped so the rest still close, and nulling ends tracking.
	 */
	private void closeStreams() {
		for(InputStream is:inputStreamsNotClosed){
			try {
				is.close();
			} catch (IOException e) {
				continue;
			}
		}
		inputStreamsNotClosed=null;
	}

	@Override
	public void save(Object[] e) {
		for(Object o:e){
			if(!(o instanceof Resource)){
				throw new UnsupportedOperationException();
			}
			InputStream is=((Resource)o).getBuffer().getInputStream();
			try {
				source.write(((Resource)o).getLocation(), is);
			} catch (Exception e1) {
				throw new RuntimeException(e1);
			}
			// save never closes the stream itself; inside a transaction it is closed when the
			// transaction ends.
			if(inputStreamsNotClosed!=null){
				inputStreamsNotClosed.add(is);
			}
		}
	}

	@Override
	public void remove(Object en, Where wh) {
		try {
			source.delete(this.getLocations(wh));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void update(Object crit, Where wh, UpdateEntry[] upds) {
		try {
			Set<String> ls=getLocations(wh);
			for(UpdateEntry upd:upds){
				String key=DataUtils.findFieldNameByIData(upd.data);
				// a stream is read once, so each location gets its own copy of the content
				byte[] content=upd.updateValue instanceof InputStream?((InputStream)upd.updateValue).readAllBytes():null;
				Set<String> moved=new HashSet<String>();
				for(String loc:ls){
					// evaluated per location, since a concat expression depends on the current location
					Object val=upd.updateValue;
					if(key.equals(Resource.LOCATION)){
						if(val instanceof IExpression){
							IExpression exp=(IExpression)val;
							if(!exp.expType().equals(ExpressionTypes.concat)){
								throw new UnsupportedOperationException();
							}
							// A concat must be exactly (location field, String); e.g. location
							// "docs", separator "/" and suffix "old" moves "docs" to "docs/old".
							if(!(exp.expArgs()[0] instanceof IData)||
									!DataUtils.findFieldNameByIData((IData)exp.expArgs()[0]).equals(Resource.LOCATION)||
											!(exp.expArgs()[1] instanceof String)){
								throw new IllegalArgumentException();
							}
							val=loc+source.separator()+exp.expArgs()[1];
						}else if(!(val instanceof String)){
							throw new IllegalArgumentException();
						}
						source.move(loc, (String)val);
						moved.add((String)val);
					}else if(key.equals(Resource.BUFFER)){
						if(!(val instanceof InputStream)){
							throw new UnsupportedOperationException();
						}
						// A fresh stream over the shared bytes lets each location read the content
						// from the start.
						source.write(loc, new ByteArrayInputStream(content));
					}else{
						throw new UnsupportedOperationException();
					}
				}
				// later entries act on the moved resources
				if(key.equals(Resource.LOCATION)){
					ls=moved;
				}
			}
		} catch (Exception e) {
			// Also wraps the IllegalArgument and UnsupportedOperation exceptions thrown above, so
			// callers see them as the cause.
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Trims whitespace and strips one trailing separator, e.g. " a/b/ " becomes "a/b" with "/",
	 * while "a/b//" becomes "a/b/".
	 */
	private String validateLocation(String location)throws Exception{
		location=location.trim();
		if(location.endsWith(source.separator())){
			location=location.substring(0, location.length()-source.separator().length());
		}
		return location;
	}
	
	private long getLongValue(String key,String location)throws Exception{
		if(key.equals(Resource.CREATINGTIME)){
			return source.creatingTime(location);
		}else if(key.equals(Resource.LASTMODIFIEDTIME)){
			return source.lastModifiedTime(location);
		}else if(key.equals(Resource.LENGTH)){
			return source.length(location);
		}else{
			throw new IllegalArgumentException();
		}
	}

	
	/**
	 * A location condition returns ls unchanged because getLocations already used the first one to
	 * seed the set, so in an And later location conditions do not narrow it. Other keys compare
	 * the source's long value with the arguments.
	 */
	private Set<String> locationsFromCondition(Set<String> ls,Condition cond)throws Exception{
		Set<String> lss=new HashSet<String>();
		String key=DataUtils.findFieldNameByIData((IData)cond.data);
		if(key.equals(Resource.LOCATION)){
			return ls;
		}else if(key.equals(Resource.BUFFER)||key.equals(Resource.SUBLOCATIONS)){
			throw new IllegalArgumentException();
		}else{
			long a=0;
			// A Date argument compares as epoch milliseconds; any argument that is neither Date
			// nor Number fails with ClassCastException.
			if(cond.args.get(0) instanceof Date){
				a=((Date)cond.args.get(0)).getTime();
			}else{
				a=((Number)cond.args.get(0)).longValue();
			}
			for(String loc:ls){
				long p=getLongValue(key, loc);
				if(cond.type.equals(ConditionTypes.eq)){
					if(p==a){
						lss.add(loc);
					}
				}else if(cond.type.equals(ConditionTypes.ne)){
					if(p!=a){
						lss.add(loc);
					}
				}else if(cond.type.equals(ConditionTypes.gt)){
					if(p>a){
						lss.add(loc);
					}
				}else if(cond.type.equals(ConditionTypes.lt)){
					if(p<a){
						lss.add(loc);
					}
				}else if(cond.type.equals(ConditionTypes.ge)){
					if(p>=a){
						lss.add(loc);
					}
				}else if(cond.type.equals(ConditionTypes.le)){
					if(p<=a){
						lss.add(loc);
					}
				}else if(cond.type.equals(ConditionTypes.between)){
					long b=0;
					if(cond.args.get(1) instanceof Date){
						b=((Date)cond.args.get(1)).getTime();
					}else{
						b=((Number)cond.args.get(1)).longValue();
					}
					if(a<=p&&p<=b){
						lss.add(loc);
					}
				}else{
					throw new UnsupportedOperationException();
				}
			}
			return lss;
		}
	}
	
	/**
	 * Narrows in sequence: each condition, then each nested Or, filters the previous result.
	 */
	private Set<String> locationFromAnd(Set<String> ls,And and)throws Exception{
		if(and.getExpBoolList().size()!=0){
			throw new UnsupportedOperationException();
		}
		for(Condition cond:and.getConditionList()){
			ls=locationsFromCondition(ls, cond);
		}
		for(Or or:and.getOrList()){
			ls=locationFromOr(ls, or);
		}
		return ls;
	}
	
	/**
	 * Every branch starts from the same ls and the results are united; e.g. with {a,b,c}, length>5
	 * matching {a} and length<2 matching {c}, the result is {a,c}.
	 */
	private Set<String> locationFromOr(Set<String> ls,Or or)throws Exception{
		if(or.getExpBoolList().size()!=0){
			throw new UnsupportedOperationException();
		}
		Set<String> lss=new HashSet<String>();
		for(Condition cond:or.getConditionList()){
			lss.addAll(locationsFromCondition(ls, cond));
		}
		for(And and:or.getAndList()){
			lss.addAll(locationFromAnd(ls, and));
		}
		return lss;
	}
	
	/**
	 * eq gives the location itself when it exists. like takes the first element of an Object[]
	 * argument as a parent location and lists its direct children, e.g. "docs/" with children "x"
	 * and "y" gives "docs/x" and "docs/y". Other condition types are rejected.
	 */
	private Set<String> initiateLocationInfo(Condition cond)throws Exception{
		Set<String> ls= new HashSet<String>();
		if(cond.type.equals(ConditionTypes.eq)){//single one
			String location=(String) cond.args.get(0);
			location=validateLocation(location);
			if(source.exists(location)){
				ls.add(location);
			}
		}else if(cond.type.equals(ConditionTypes.like)){
			String location=(String) ((Object[])cond.args.get(0))[0];
			location=validateLocation(location);
			if(source.exists(location)&&source.haveSubLocations(location)){
				for(String subloc:source.subLocations(location)){
					ls.add(location+source.separator()+subloc);
				}
			}
		}else{
			throw new IllegalArgumentException();
		}
		return ls;
	}
	
	private Set<String> getLocations(Where wh)throws Exception{
		if(wh instanceof Condition){
			Condition cond=(Condition)wh;
			//must be location first
			String key=DataUtils.findFieldNameByIData((IData)cond.data);
			if(!key.equals(Resource.LOCATION)){
				throw new IllegalArgumentException();
			}
			return initiateLocationInfo(cond);
		}else if(wh instanceof And){
			And and=(And)wh;
			Set<String> ls=null;
			// Only the first location condition in the And's own list seeds the set; nested Ors
			// cannot supply it.
			for(Condition cond:and.getConditionList()){
				String key=DataUtils.findFieldNameByIData((IData)cond.data);
				if(key.equals(Resource.LOCATION)){
					ls=initiateLocationInfo(cond);
					break;
				}
			}
			if(ls==null){
				throw new IllegalArgumentException();
			}
			// The whole And is applied to the seed, and the seeding condition passes through
			// unchanged.
			return locationFromAnd(ls,and);
		}else{
			throw new IllegalArgumentException();
		}
	}


	@SuppressWarnings("unchecked")
	@Override
	public <En> En find(Class<En> entityClass, Object pkValue) {
		if(!entityClass.equals(Resource.class)){
			throw new UnsupportedOperationException();
		}
		String location=(String)pkValue;
		try {
			if(!source.exists(location)){
				return null;
			}
			Resource ret=new Resource();
			ret.setBuffer(new Buffer(source.provideStream(location)));
			ret.setCreatingTime(new Date(source.creatingTime(location)));
			ret.setLastModifiedTime(new Date(source.lastModifiedTime(location)));
			ret.setLength(Long.valueOf(source.length(location)));
			ret.setLocation(location);
			if(source.haveSubLocations(location)){
				ret.setSubLocations(source.subLocations(location));
			}
			return (En)ret;
		} catch (Exception e) {
			// Runtime exceptions propagate as they are, and checked source exceptions are wrapped.
			if(e instanceof RuntimeException){
				throw (RuntimeException)e;
			}
			throw new RuntimeException(e);
		}
	}

	/**
	 * A location that find reports absent is skipped; result order follows HashSet iteration and
	 * so is unspecified.
	 */
	private List<Resource> getResources(Where wh)throws Exception{
		List<Resource> rs=new ArrayList<Resource>();
		Set<String> ls=this.getLocations(wh);
		for(String loc:ls){
			Resource res=this.find(Resource.class,loc);
			if(null!=res){
				rs.add(res);
			}
		}
		return rs;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public <En> List<En> list(En data, Where wh, QueryParameter pm) {
		try {
			return (List<En>) this.getResources(wh);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public List<Map<String, Object>> projection(Object crit, Where wh,QueryParameterWithFocus pm) {
		try {
			List<Resource> rs=this.getResources(wh);
			List<Map<String,Object>> ret=new ArrayList<Map<String,Object>>(1);
			Map<String,Object> map=new LinkedHashMap<String,Object>();
			ret.add(map);
			for(Selectable sl:pm.focusMap.keySet()){
				if(!(sl instanceof IExpression)){
					throw new UnsupportedOperationException();
				}
				IExpression exp=(IExpression)sl;
				if(exp.expType()!=ExpressionTypes.count){
					throw new UnsupportedOperationException();
				}
				map.put(pm.focusMap.get(sl),Integer.valueOf(rs.size()));
			}
			return ret;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
