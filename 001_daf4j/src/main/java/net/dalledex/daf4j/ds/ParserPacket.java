/*
 * Groups the parsers and the transaction manager of one data source into a single object that is
 * passed around during generation, together with the three resolvers built on top of them. The
 * parsers are final and set by the constructor. The resolvers are public mutable fields filled
 * afterwards by setResolvers, because the ObjectResolver is built from this packet and so cannot
 * exist before it.
 */
package net.dalledex.daf4j.ds;

/**
 * represents all parsers need to use in processing personalised DataSource
 * 
 */
public class ParserPacket<Context, BasicElement, DS> {
	/**
	 * and/or parser
	 */
	public final AndOrParser<Context, BasicElement> andOrParser;

	/**
	 * around data parser
	 */
	public final AroundParser<Context, BasicElement, DS> aroundParser;

	/**
	 * condition parser
	 */
	public final ConditionParser<Context, BasicElement> conditionParser;

	/**
	 * entity data parser
	 */
	public final EntityDataParser<Context, BasicElement> entityDataParser;

	/**
	 * expression parser
	 */
	public final ExpressionParser<Context, BasicElement> expressionParser;

	/**
	 * query parameter parser
	 */
	public final QueryParameterParser<Context, BasicElement> queryParameterParser;

	/**
	 * update entry parser
	 */
	public final UpdateEntryParser<Context, BasicElement> updateEntryParser;

	/**
	 * transaction manager
	 */
	public final TxManager txManager;

	/**
	 * Null from construction until setResolvers runs, so any code that reads these through the
	 * packet earlier sees null.
	 */
	public ConditionResolver<Context, BasicElement> conditionResolver;
	public ExpressionResolver<Context, BasicElement> expressionResolver;
	public ObjectResolver<Context, BasicElement> objectResolver;

	/**
	 * creates a very basic packet
	 */
	public ParserPacket(AndOrParser<Context, BasicElement> andOrParser,
			AroundParser<Context, BasicElement, DS> aroundParser,
			ConditionParser<Context, BasicElement> conditionParser,
			EntityDataParser<Context, BasicElement> entityDataParser,
			ExpressionParser<Context, BasicElement> expressionParser,
			QueryParameterParser<Context, BasicElement> queryParameterParser,
			UpdateEntryParser<Context, BasicElement> updateEntryParser,
			TxManager txManager) {
		this.andOrParser = andOrParser;
		this.aroundParser = aroundParser;
		this.conditionParser = conditionParser;
		this.entityDataParser = entityDataParser;
		this.expressionParser = expressionParser;
		this.queryParameterParser = queryParameterParser;
		this.updateEntryParser = updateEntryParser;
		this.txManager = txManager;
	}

	/**
	 * Package-private, so only code in this package, such as the DataSource constructor, can
	 * complete the packet; calling it again replaces all three resolvers.
	 */
	void setResolvers(ConditionResolver<Context, BasicElement> conditionResolver,
			ExpressionResolver<Context, BasicElement> expressionResolver,
			ObjectResolver<Context, BasicElement> objectResolver) {
		this.conditionResolver = conditionResolver;
		this.expressionResolver = expressionResolver;
		this.objectResolver = objectResolver;
	}
}
