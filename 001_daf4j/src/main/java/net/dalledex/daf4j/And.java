/*
 * Groups any number of Where parts into one conjunction. Each part is sorted by kind into
 * conditions, nested ors or boolean expressions, so that DSUtils.parseWhere can join each kind in
 * its own way.
 */
package net.dalledex.daf4j;

import java.util.ArrayList;
import java.util.List;

/**
 * all of its conditions, ors and boolean expressions hold
 */
public class And implements Where {
	private final List<Condition> conditionList = new ArrayList<>();
	private final List<Or> orList = new ArrayList<>();
	private final List<ExpressionBoolean> expBoolList = new ArrayList<>();

	public And(Where... wheres) {
		for (Where where : wheres) {
			// Any part that is neither a Condition nor an Or must be an ExpressionBoolean, because
			// it is cast to that type.
			if (where instanceof Condition) conditionList.add((Condition) where);
			else if (where instanceof Or) orList.add((Or) where);
			else expBoolList.add((ExpressionBoolean) where);
		}
	}

	public List<Condition> getConditionList() {
		return conditionList;
	}

	public List<Or> getOrList() {
		return orList;
	}

	public List<ExpressionBoolean> getExpBoolList() {
		return expBoolList;
	}
}
