package net.dalledex.daf4j.jpa;

import javax.persistence.EntityManager;

import net.dalledex.daf4j.ds.DataSource;

/**
 * the DataAccess of the JPA backend: every call becomes JPQL on the EntityManager
 */
public class JPADataSource extends DataSource<JPQLContext, String, EntityManager> {
	public JPADataSource(EntityManager manager) {
		super(new JPQLConditionParser(),
				new JPQLExpressionParser(),
				new JPQLAndOrParser(),
				new JPQLAroundParser(),
				new JPQLQueryParameterParser(),
				new JPQLEntityDataParser(),
				new JPQLUpdateEntryParser(),
				new JPATxManager(manager),
				manager);
	}
}
