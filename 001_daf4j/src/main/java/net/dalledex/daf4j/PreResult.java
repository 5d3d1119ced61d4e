package net.dalledex.daf4j;

/**
 * a sub-query over <code>entity</code>. A QueryParameterWithFocus selects its focus instead of
 * the entity.
 */
public class PreResult<T> {
	public final T entity;
	public final Where where;
	public final QueryParameter queryParameter;

	public PreResult(T entity, Where where, QueryParameter queryParameter) {
		this.entity = entity;
		this.where = where;
		this.queryParameter = queryParameter;
	}
}
