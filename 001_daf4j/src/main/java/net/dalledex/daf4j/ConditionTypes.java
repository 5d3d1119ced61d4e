package net.dalledex.daf4j;

/**
 * one type for each method of ConditionParser
 */
public enum ConditionTypes {
	gt, lt, eq, ge, le, ne, between, in, notIn, like, isNull, isNotNull, member, reverseMember, notMember, reverseNotMember
}
