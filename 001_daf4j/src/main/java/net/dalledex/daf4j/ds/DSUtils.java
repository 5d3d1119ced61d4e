/*
 * Runs the generation steps that DataSource performs between initiate and execute. parseWhere
 * walks an And/Or tree recursively, resolving leaf conditions and boolean expressions and joining
 * the parts through the AndOrParser. The process methods call the AroundParser hooks in a fixed
 * order. Each step passes on the Context a hook returns, so a hook can replace the Context seen by
 * every later step.
 */
package net.dalledex.daf4j.ds;

import java.util.ArrayList;
import java.util.List;

import net.dalledex.daf4j.And;
import net.dalledex.daf4j.Condition;
import net.dalledex.daf4j.ExpressionBoolean;
import net.dalledex.daf4j.OrderBase;
import net.dalledex.daf4j.Or;
import net.dalledex.daf4j.QueryParameter;
import net.dalledex.daf4j.QueryParameterTypes;
import net.dalledex.daf4j.QueryParameterWithFocus;
import net.dalledex.daf4j.UpdateEntry;
import net.dalledex.daf4j.Where;

/**
 * the generation steps DataSource runs between initiate and execute, each running the
 * AroundParser's hooks in order and returning the Context it ends with
 * 
 */
public class DSUtils {
	/**
	 * parses a where: null for none
	 */
	public static <Context, BasicElement> BasicElement parseWhere(Context context, Where where,
			AndOrParser<Context, BasicElement> andOrParser,
			ConditionResolver<Context, BasicElement> conditionResolver,
			ExpressionResolver<Context, BasicElement> expressionResolver) throws Exception {
		// A null where yields a null element; afterParsingWhere receives it, and an enclosing join
		// drops it.
		if (where == null) return null;
		if (where instanceof Condition) return conditionResolver.resolve(context, (Condition) where);
		if (where instanceof ExpressionBoolean) return expressionResolver.resolve(context, (ExpressionBoolean) where);
		List<BasicElement> parts = new ArrayList<>();
		if (where instanceof And) {
			And and = (And) where;
			// The Context returned by the hook is used for this group's parts and join; the
			// caller's variable is not changed.
			context = andOrParser.beforeParsingAnd(context, and);
			// Direct conditions and boolean expressions are joined in a single call first, and
			// then each nested Or is parsed recursively as a further part. Example: And(c1, c2,
			// Or(c3, c4)) gives the parts [and(c1, c2), or(c3, c4)], which are then joined by and.
			parts.add(andOrParser.and(context, and.getConditionList(), and.getExpBoolList()));
			for (Or or : and.getOrList()) {
				parts.add(parseWhere(context, or, andOrParser, conditionResolver, expressionResolver));
			}
			// Parts that parsed to null are dropped, so a parser may return null for an empty
			// group without the join seeing it.
			parts.removeIf(part -> part == null);
			return andOrParser.afterParsingAnd(context, andOrParser.and(context, parts));
		}
		// Any other where must be an Or; this cast rejects anything else.
		Or or = (Or) where;
		context = andOrParser.beforeParsingOr(context, or);
		parts.add(andOrParser.or(context, or.getConditionList(), or.getExpBoolList()));
		for (And and : or.getAndList()) {
			parts.add(parseWhere(context, and, andOrParser, conditionResolver, expressionResolver));
		}
		parts.removeIf(part -> part == null);
		return andOrParser.afterParsingOr(context, andOrParser.or(context, parts));
	}

	/**
	 * The steps run in this order: the opening list hook, the where with its FROM hook, the query
	 * parameters, then the closing list hook.
	 */
	public static <Context, BasicElement, DS> Context listGenerationProcess(Context context, Where where,
			QueryParameter queryParameter, ParserPacket<Context, BasicElement, DS> packet) throws Exception {
		context = packet.aroundParser.beforeParsingList(context);
		context = whereProcess(context, where, packet);
		context = queryParameterProcess(context, queryParameter, packet);
		return packet.aroundParser.afterParsingList(context);
	}

	public static <Context, BasicElement, DS> Context projectionGenerationProcess(Context context, Where where,
			QueryParameterWithFocus queryParameter, ParserPacket<Context, BasicElement, DS> packet) throws Exception {
		AroundParser<Context, BasicElement, DS> aroundParser = packet.aroundParser;
		context = aroundParser.beforeParsingProjection(context);
		context = whereProcess(context, where, packet);
		// The focus is parsed after the where and before top, limit, orderBy and distinct, using
		// the Context from this hook.
		context = aroundParser.beforeParsingFocusPart(context, queryParameter);
		packet.queryParameterParser.focus(context, queryParameter.focusMap);
		aroundParser.afterParsingFocusPart(context);
		// The same QueryParameterWithFocus also supplies the top, limit, orderBy and distinct
		// settings.
		context = queryParameterProcess(context, queryParameter, packet);
		return aroundParser.afterParsingProjection(context);
	}

	/**
	 * an update has no FROM part, so its where skips beforeParsingWhere
	 */
	public static <Context, BasicElement, DS> Context updateGenerationProcess(Context context, Where where,
			UpdateEntry[] entries, ParserPacket<Context, BasicElement, DS> packet) throws Exception {
		AroundParser<Context, BasicElement, DS> aroundParser = packet.aroundParser;
		context = aroundParser.beforeParsingUpdate(context);
		context = aroundParser.beforeParsingUpdateEntries(context, entries);
		packet.updateEntryParser.parseUpdateEntry(context, entries);
		aroundParser.afterParsingUpdateEntries(context);
		// The where is parsed after the update entries, against the Context returned by the
		// update-entries hook.
		aroundParser.afterParsingWhere(context, where, parseWhere(context, where, packet));
		return aroundParser.afterParsingUpdate(context);
	}

	public static <Context, BasicElement, DS> Context removeGenerationProcess(Context context, Where where,
			ParserPacket<Context, BasicElement, DS> packet) throws Exception {
		context = packet.aroundParser.beforeParsingRemove(context);
		context = whereProcess(context, where, packet);
		return packet.aroundParser.afterParsingRemove(context);
	}

	private static <Context, BasicElement, DS> BasicElement parseWhere(Context context, Where where,
			ParserPacket<Context, BasicElement, DS> packet) throws Exception {
		return parseWhere(context, where, packet.andOrParser, packet.conditionResolver, packet.expressionResolver);
	}

	/**
	 * runs also for a null where, since beforeParsingWhere may write the FROM part
	 */
	private static <Context, BasicElement, DS> Context whereProcess(Context context, Where where,
			ParserPacket<Context, BasicElement, DS> packet) throws Exception {
		context = packet.aroundParser.beforeParsingWhere(context, where);
		packet.aroundParser.afterParsingWhere(context, where, parseWhere(context, where, packet));
		return context;
	}

	private static <Context, BasicElement, DS> Context queryParameterProcess(Context context,
			QueryParameter queryParameter, ParserPacket<Context, BasicElement, DS> packet) throws Exception {
		// A null queryParameter skips both of its hooks, whereas a null where still runs its
		// hooks.
		if (queryParameter == null) return context;
		QueryParameterParser<Context, BasicElement> parser = packet.queryParameterParser;
		context = packet.aroundParser.beforeParsingQueryParameter(context, queryParameter);
		Object top = queryParameter.parameters.get(QueryParameterTypes.top);
		// The parser calls always come in the order top, limit, orderBy, distinct, whatever order
		// the settings were put in.
		if (top != null) parser.top(context, (Integer) top);
		int[] limit = (int[]) queryParameter.parameters.get(QueryParameterTypes.limit);
		// Example: {20, 10} calls limit(context, 20, 10).
		if (limit != null) parser.limit(context, limit[0], limit[1]);
		OrderBase[] orders = (OrderBase[]) queryParameter.parameters.get(QueryParameterTypes.orderBy);
		if (orders != null) parser.orderBy(context, orders);
		// distinct is detected by the presence of its key, so its value, even null, does not
		// matter.
		if (queryParameter.parameters.containsKey(QueryParameterTypes.distinct)) parser.distinct(context);
		packet.aroundParser.afterParsingQueryParameter(context);
		return context;
	}
}
