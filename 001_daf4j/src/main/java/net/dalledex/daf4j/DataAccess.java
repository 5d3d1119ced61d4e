package net.dalledex.daf4j;

import java.util.List;
import java.util.Map;

/**
 * the one interface a caller uses, whatever the backend behind it
 * 
 */
public interface DataAccess {
	/**
	 * the entity of <code>entityClass</code> whose key is <code>pkValue</code>, or null
	 */
	<En> En find(Class<En> entityClass, Object pkValue);

	/**
	 * the entities like <code>entity</code> that match <code>whereClause</code>
	 */
	<En> List<En> list(En entity, Where whereClause, QueryParameter parameter);

	/**
	 * one row a result, each selected item keyed by its name in <code>parameter.focusMap</code>
	 */
	List<Map<String, Object>> projection(Object entity, Where whereClause, QueryParameterWithFocus parameter);

	void update(Object entity, Where whereClause, UpdateEntry[] entries);

	void remove(Object entity, Where whereClause);

	void save(Object[] entities);

	void txBegin();

	void txCommit();

	void txRollback();

	/**
	 * releases the backend; nothing may be called after it
	 */
	void destroy();
}
