/*
 * Groups any number of Where parts into one disjunction. Each part is sorted by kind into
 * conditions, nested ands or boolean expressions, which DSUtils.parseWhere parses and joins by or.
 */
package net.dalledex.daf4j;

import java.util.ArrayList;
import java.util.List;

/**
 * one of its conditions, ands or boolean expressions holds
 */
public class Or implements Where {
	private final List<Condition> conditionList = new ArrayList<>();
	private final List<And> andList = new ArrayList<>();
	private final List<ExpressionBoolean> expBoolList = new ArrayList<>();

	public Or(Where... wheres) {
		for (Where where : wheres) {
			// Any part that is neither a Condition nor an And must be an ExpressionBoolean,
			// because it is cast to that type.
			if (where instanceof Condition) conditionList.add((Condition) where);
			else if (where instanceof And) andList.add((And) where);
			else expBoolList.add((ExpressionBoolean) where);
		}
	}

	public List<Condition> getConditionList() {
		return conditionList;
	}

	public List<And> getAndList() {
		return andList;
	}

	public List<ExpressionBoolean> getExpBoolList() {
		return expBoolList;
	}
}
