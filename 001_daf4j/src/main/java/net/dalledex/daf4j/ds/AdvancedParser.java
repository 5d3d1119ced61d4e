package net.dalledex.daf4j.ds;

/**
 * a parser that resolves nested operands through the DataSource's ObjectResolver
 * 
 */
public interface AdvancedParser<Context, BasicElement> {
	/**
	 * called by DataSource on every parser before any data operation
	 */
	void setObjectResolver(ObjectResolver<Context, BasicElement> objectResolver);
}
