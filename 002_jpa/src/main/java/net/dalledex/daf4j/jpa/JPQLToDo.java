package net.dalledex.daf4j.jpa;

/**
 * a step deferred until the JPQL text or the JPA query exists
 */
public interface JPQLToDo<Context> {
	void todo(Context context) throws Exception;
}
