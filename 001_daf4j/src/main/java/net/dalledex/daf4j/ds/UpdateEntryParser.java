package net.dalledex.daf4j.ds;

import net.dalledex.daf4j.UpdateEntry;

/**
 * represents parser for update entries
 * 
 * update, set
 * 
 */
public interface UpdateEntryParser<Context, BasicElement> extends AdvancedParser<Context, BasicElement> {
	/**
	 * parse all the <code>entries</code> <br>
	 * and output the result to <code>Context</code>
	 */
	void parseUpdateEntry(Context context, UpdateEntry[] entries) throws Exception;
}
