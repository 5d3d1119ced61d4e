/*
 * Renders arithmetic, aggregate, string and EXISTS expressions as JPQL text. Each operand is
 * resolved by objectResolver and then placed in a function call or in a parenthesised infix
 * operator. The resolver has to be injected through setObjectResolver before rendering, because
 * every method except count of star resolves its operands through it. No method writes into the
 * context; each one only returns its text.
 */
package net.dalledex.daf4j.jpa;

import net.dalledex.daf4j.DataComparable;
import net.dalledex.daf4j.IData;
import net.dalledex.daf4j.ParameterComparable;
import net.dalledex.daf4j.PreResult;
import net.dalledex.daf4j.ds.ExpressionParser;
import net.dalledex.daf4j.ds.ObjectResolver;
import net.dalledex.daf4j.util.Location;

/**
 * Renders each expression as JPQL; every operand is written by objectResolver.
 */
public class JPQLExpressionParser implements ExpressionParser<JPQLContext, String> {
	/**
	 * Null until setObjectResolver is called.
	 */
	private ObjectResolver<JPQLContext, String> objectResolver;

	/**
	 * E.g. FUNCTION and {a, b} give "FUNCTION(<a>, <b>)".
	 */
	private String function(JPQLContext jpqlContext, String name, Object... operands) throws Exception {
		StringBuilder sb = new StringBuilder(name).append("(");
		// Operands are resolved in the order given, joined by ", ". An empty operand list gives
		// just NAME().
		for (int i = 0; i < operands.length; i++) {
			if (i > 0) sb.append(", ");
			sb.append(objectResolver.resolve(jpqlContext, operands[i]));
		}
		return sb.append(")").toString();
	}

	/**
	 * Each side and the whole result are wrapped in parentheses, so nested operators keep their
	 * grouping without relying on JPQL precedence. For example, multi of price and 2 inside minus
	 * with 30 gives ((<price> * <2>) - <30>).
	 */
	private String operator(JPQLContext jpqlContext, Object expA, String operator, Object expB) throws Exception {
		return "(" + objectResolver.resolve(jpqlContext, expA) + " " + operator + " " + objectResolver.resolve(jpqlContext, expB) + ")";
	}

	@Override
	public String add(JPQLContext jpqlContext, Object expA, Object expB) throws Exception {
		return operator(jpqlContext, expA, "+", expB);
	}

	@Override
	public String minus(JPQLContext jpqlContext, Object expA, Object expB) throws Exception {
		return operator(jpqlContext, expA, "-", expB);
	}

	@Override
	public String multi(JPQLContext jpqlContext, Object expA, Object expB) throws Exception {
		return operator(jpqlContext, expA, "*", expB);
	}

	@Override
	public String divide(JPQLContext jpqlContext, Object expA, Object expB) throws Exception {
		return operator(jpqlContext, expA, "/", expB);
	}

	@Override
	public String mod(JPQLContext jpqlContext, Object expA, Object expB) throws Exception {
		// JPQL has no % operator, so modulo is written with the MOD function. For example,
		// MOD(<price>, <20>) = 0 holds for prices 20 and 40.
		return function(jpqlContext, "MOD", expA, expB);
	}

	@Override
	public String sum(JPQLContext jpqlContext, DataComparable<?> data) throws Exception {
		return function(jpqlContext, "SUM", data);
	}

	@Override
	public String avg(JPQLContext jpqlContext, DataComparable<?> data) throws Exception {
		return function(jpqlContext, "AVG", data);
	}

	@Override
	public String count(JPQLContext jpqlContext, DataComparable<?> data) throws Exception {
		return function(jpqlContext, "COUNT", data);
	}

	/**
	 * JPQL has no COUNT(*): the root's alias is counted.
	 */
	@Override
	public String count(JPQLContext jpqlContext, Object star) throws Exception {
		return "COUNT(" + jpqlContext.aliasMap.get(new Location(null)) + ")";
	}

	@Override
	public String max(JPQLContext jpqlContext, DataComparable<?> data) throws Exception {
		return function(jpqlContext, "MAX", data);
	}

	@Override
	public String min(JPQLContext jpqlContext, DataComparable<?> data) throws Exception {
		return function(jpqlContext, "MIN", data);
	}

	@Override
	public String exists(JPQLContext jpqlContext, PreResult<?> preResult) throws Exception {
		// The name ends with a space, so the result reads EXISTS (<sub-query>).
		return function(jpqlContext, "EXISTS ", preResult);
	}

	@Override
	public String notExists(JPQLContext jpqlContext, PreResult<?> preResult) throws Exception {
		return function(jpqlContext, "NOT EXISTS ", preResult);
	}

	@Override
	public String unary_negative(JPQLContext jpqlContext, ParameterComparable<?> number) throws Exception {
		// No parentheses are added, so the result depends on the operand's own text. For example,
		// -<price> < -35 keeps only prices above 35.
		return "-" + objectResolver.resolve(jpqlContext, number);
	}

	@Override
	public String concat(JPQLContext jpqlContext, IData<String> dataA, String expB) throws Exception {
		return function(jpqlContext, "CONCAT", dataA, expB);
	}

	@Override
	public String concat(JPQLContext jpqlContext, String expA, IData<String> dataB) throws Exception {
		return function(jpqlContext, "CONCAT", expA, dataB);
	}

	@Override
	public String concat(JPQLContext jpqlContext, IData<String> dataA, IData<String> dataB) throws Exception {
		return function(jpqlContext, "CONCAT", dataA, dataB);
	}

	/**
	 * begin and end as in String.substring, turned into JPQL's start from 1 and length
	 */
	@Override
	public String substring(JPQLContext jpqlContext, IData<String> str, int begin, int end) throws Exception {
		// For example, begin 1 and end 3 give SUBSTRING(<str>, 2, 2), which is "lp" for "Alpha".
		// An end below begin gives a negative length.
		return function(jpqlContext, "SUBSTRING", str, begin + 1, end - begin);
	}

	@Override
	public String trim(JPQLContext jpqlContext, IData<String> str) throws Exception {
		return function(jpqlContext, "TRIM", str);
	}

	@Override
	public String lower(JPQLContext jpqlContext, IData<String> str) throws Exception {
		return function(jpqlContext, "LOWER", str);
	}

	@Override
	public String upper(JPQLContext jpqlContext, IData<String> str) throws Exception {
		return function(jpqlContext, "UPPER", str);
	}

	@Override
	public String length(JPQLContext jpqlContext, IData<String> str) throws Exception {
		return function(jpqlContext, "LENGTH", str);
	}

	/**
	 * JPQL's LOCATE takes the string to find first.
	 */
	@Override
	public String locate(JPQLContext jpqlContext, IData<String> str, String toFind) throws Exception {
		// Positions count from 1 and a miss gives 0. For example, finding "mm" in "Gamma" gives 3.
		return function(jpqlContext, "LOCATE", toFind, str);
	}

	@Override
	public String locate(JPQLContext jpqlContext, IData<String> str, IData<String> toFind) throws Exception {
		return function(jpqlContext, "LOCATE", toFind, str);
	}

	@Override
	public String locate(JPQLContext jpqlContext, String str, IData<String> toFind) throws Exception {
		return function(jpqlContext, "LOCATE", toFind, str);
	}

	/**
	 * Must be called before any rendering method; a later call replaces the earlier resolver.
	 */
	public void setObjectResolver(ObjectResolver<JPQLContext, String> objectResolver) {
		this.objectResolver = objectResolver;
	}
}
