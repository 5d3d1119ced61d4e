package net.dalledex.daf4j;

import java.lang.reflect.Field;
import java.util.EnumSet;

public class DataUtils {
	private static final EnumSet<ExpressionTypes> AGGREGATES =
			EnumSet.of(ExpressionTypes.sum, ExpressionTypes.avg, ExpressionTypes.count, ExpressionTypes.max, ExpressionTypes.min);

	public static <T> void set(IData<T> data, T value) {
		((Data<T>) data).value = value;
	}

	/**
	 * the name of the public field of data's entity that holds this very object, else null
	 */
	public static String findFieldNameByIData(IData<?> data) throws IllegalAccessException {
		Object entity = ((Data<?>) data).entity;
		for (Field field : entity.getClass().getFields()) {
			if (field.get(entity) == data) return field.getName();
		}
		return null;
	}

	/**
	 * the aggregate expression inside a condition or an expression, else null. Sub-queries are
	 * not searched: their aggregates are their own.
	 */
	public static IExpression getAggregate(Object o) {
		if (o instanceof Condition) {
			Condition condition = (Condition) o;
			IExpression aggregate = getAggregate(condition.data);
			for (Object arg : condition.args) {
				if (aggregate == null) aggregate = getAggregate(arg);
			}
			return aggregate;
		}
		if (o instanceof IExpression) {
			IExpression expression = (IExpression) o;
			if (AGGREGATES.contains(expression.expType())) return expression;
			for (Object arg : expression.expArgs()) {
				IExpression aggregate = getAggregate(arg);
				if (aggregate != null) return aggregate;
			}
		}
		return null;
	}

	/**
	 * sum, avg, count, max or min, or an expression over one
	 */
	public static boolean expressionIsAggregate(IExpression expression) {
		return getAggregate(expression) != null;
	}
}
