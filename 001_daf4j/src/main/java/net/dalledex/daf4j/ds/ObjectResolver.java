package net.dalledex.daf4j.ds;

import net.dalledex.daf4j.Condition;
import net.dalledex.daf4j.IData;
import net.dalledex.daf4j.IExpression;
import net.dalledex.daf4j.PreResult;

/**
 * overall resolver for all instances (try other resolvers by their types inside this resolver)
 * 
 * 
 */
public class ObjectResolver<Context, BasicElement> {
	private ConditionResolver<Context, BasicElement> conditionResolver;
	private ExpressionResolver<Context, BasicElement> expressionResolver;
	private EntityDataParser<Context, BasicElement> entityDataParser;
	private ParserPacket<Context, BasicElement, ?> parserPacket;

	ObjectResolver(ConditionResolver<Context, BasicElement> conditionResolver,
			ExpressionResolver<Context, BasicElement> expressionResolver,
			ParserPacket<Context, BasicElement, ?> parserPacket) {
		this.conditionResolver = conditionResolver;
		this.expressionResolver = expressionResolver;
		// Copied once from the packet, so the packet must already hold its entityDataParser.
		this.entityDataParser = parserPacket.entityDataParser;
		this.parserPacket = parserPacket;
	}

	/**
	 * resolve <code>o</code> as any <code>BasicElement</code> instances
	 */
	public BasicElement resolve(Context context, Object o) throws Exception {
		// Order matters: an object implementing several of these types is handled by the first
		// match. Condition wins over IExpression, IData and PreResult.
		if (o instanceof Condition)
			return conditionResolver.resolve(context, (Condition) o);

		if (o instanceof IExpression)
			return expressionResolver.resolve(context, (IExpression) o);

		if (o instanceof IData<?>)
			return entityDataParser.parseData(context, (IData<?>) o);

		if (o instanceof PreResult<?>) {
			return entityDataParser.parseQuery(context, (PreResult<?>) o, parserPacket);
		}

		// A null o throws NullPointerException here.
		String className = o.getClass().getName();
		// client data types like number, dates...
		if (className.startsWith("java.") || className.startsWith("javax.")) {
			return entityDataParser.parsePlain(context, o);
		}

		// if it fails to go into any of the above, then we regard it as Entities
		return entityDataParser.parseEntity(context, o);
	}

	/**
	 * returns the inner condition resolver
	 */
	public ConditionResolver<Context, BasicElement> getConditionResolver() {
		return conditionResolver;
	}

	/**
	 * returns the inner expression resolver
	 */
	public ExpressionResolver<Context, BasicElement> getExpressionResolver() {
		return expressionResolver;
	}

	/**
	 * returns the inner entity data parser
	 */
	public EntityDataParser<Context, BasicElement> getEntityDataParser() {
		return entityDataParser;
	}

	/**
	 * returns the inner parser packet
	 */
	@SuppressWarnings("unchecked")
	public <DS> ParserPacket<Context, BasicElement, DS> getParserPacket() {
		// Unchecked cast: DS is not verified at runtime, so the caller picks it.
		return (ParserPacket<Context, BasicElement, DS>) parserPacket;
	}
}
