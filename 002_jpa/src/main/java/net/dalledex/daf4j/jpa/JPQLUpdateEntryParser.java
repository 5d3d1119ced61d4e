/*
 * Builds a bulk UPDATE with one assignment per entry, in array order. Both sides of each
 * assignment are resolved, so a new value may be a constant or an expression over the same alias,
 * such as price = (price + 1).
 */
package net.dalledex.daf4j.jpa;

import net.dalledex.daf4j.UpdateEntry;
import net.dalledex.daf4j.ds.ObjectResolver;
import net.dalledex.daf4j.ds.UpdateEntryParser;
import net.dalledex.daf4j.util.Location;

/**
 * Writes "UPDATE Entity alias SET alias.field = value, ..."; the where's step appends the rest.
 */
public class JPQLUpdateEntryParser implements UpdateEntryParser<JPQLContext, String> {
	/**
	 * Resolves both the target field and the new value of each entry, so it must be set before
	 * parseUpdateEntry runs.
	 */
	private ObjectResolver<JPQLContext, String> objectResolver;

	@Override
	public void parseUpdateEntry(JPQLContext jpqlContext, UpdateEntry[] entries) throws Exception {
		StringBuilder sb = new StringBuilder("UPDATE ").append(jpqlContext.entityClass.getSimpleName()).append(" ")
				.append(jpqlContext.aliasMap.get(new Location(null))).append(" SET ");
		for (int i = 0; i < entries.length; i++) {
			if (i > 0) sb.append(", ");
			sb.append(objectResolver.resolve(jpqlContext, entries[i].data)).append(" = ")
					.append(objectResolver.resolve(jpqlContext, entries[i].updateValue));
		}
		jpqlContext.generalJPQL.append(sb);
	}

	public void setObjectResolver(ObjectResolver<JPQLContext, String> objectResolver) {
		this.objectResolver = objectResolver;
	}
}
