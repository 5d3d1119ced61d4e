package net.dalledex.daf4j.jpa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import net.dalledex.daf4j.Selectable;
import net.dalledex.daf4j.util.ConstantMap;
import net.dalledex.daf4j.util.Location;

/**
 * The state of one JPQL statement while it is generated and run. The root's alias, prefix + 0,
 * stands in aliasMap under new Location(null); each join takes the next number.
 */
public class JPQLContext {
	public final EntityManager manager;
	public final Object root;
	public final Class<?> entityClass;
	private final String aliasPrefix;
	public final Map<Location, String> aliasMap = new HashMap<>();
	public final Map<Location, String> toJoin = new LinkedHashMap<>();
	public StringBuilder frontQueries = new StringBuilder();
	public final StringBuilder generalJPQL = new StringBuilder();
	public ConstantMap constantMap = new ConstantMap();
	public ConstantMap protectedConstantMap;
	public Map<Selectable, String> focusMap;
	public final List<String> selectNonAggregationAliases = new ArrayList<>();
	public final List<JPQLToDo<JPQLContext>> toDoAfterJPQLGeneration = new ArrayList<>();
	public final List<JPQLToDo<JPQLContext>> toDoAfterJPAQueryGeneration = new ArrayList<>();
	public Query jpaQuery;
	public String havingClause;
	/**
	 * false only while the HAVING clause is parsed, so that aggregate conditions are kept then
	 */
	public boolean GeneratingWhere = true;
	public boolean RequireGroupBy;
	public boolean NoDistinctOrAlreadyDone = true;
	/**
	 * the context of the query this one is a sub-query of, else null
	 */
	JPQLContext outer;

	public JPQLContext(EntityManager manager, Object root, String aliasPrefix) {
		this.manager = manager;
		this.root = root;
		this.entityClass = root.getClass();
		this.aliasPrefix = aliasPrefix;
		newAlias(new Location(null));
	}

	String newAlias(Location location) {
		String alias = aliasPrefix + aliasMap.size();
		aliasMap.put(location, alias);
		return alias;
	}
}
