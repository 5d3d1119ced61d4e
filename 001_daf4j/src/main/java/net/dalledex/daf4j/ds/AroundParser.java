/*
 * Declares the hooks a backend implements to frame each operation. An initiate method builds a
 * Context from the source and the request, DSUtils runs the before and after hooks around the
 * where, query-parameter, focus and update-entry parsing, and execute runs the finished Context. A
 * hook that returns a Context replaces the one DSUtils carries into later steps. find, save and
 * destroy act on the source directly, without that pipeline.
 */
package net.dalledex.daf4j.ds;

import java.util.List;
import java.util.Map;

import net.dalledex.daf4j.QueryParameter;
import net.dalledex.daf4j.QueryParameterWithFocus;
import net.dalledex.daf4j.UpdateEntry;
import net.dalledex.daf4j.Where;

/**
 * represents the parser that opens, frames and executes every operation on the source DS. The
 * steps between initiate and execute are run by DSUtils in their order.
 * 
 */
public interface AroundParser<Context, BasicElement, DS> extends AdvancedParser<Context, BasicElement> {
	/**
	 * Gives this parser the other parsers of the same packet.
	 */
	void setParserPacket(ParserPacket<Context, BasicElement, DS> parserPacket);

	<En> En find(DS source, Class<En> entityClass, Object primaryKey) throws Exception;

	void save(DS source, Object[] entities) throws Exception;

	void destroy(DS source);

	// ************************LIST****************************

	Context initiateList(DS source, Object root, Where where, QueryParameter queryParameter) throws Exception;

	/**
	 * The Context returned here is the one the following where and query-parameter steps receive.
	 */
	Context beforeParsingList(Context context) throws Exception;

	Context afterParsingList(Context context) throws Exception;

	List<?> executeList(Context context) throws Exception;

	// ************************PROJECTION****************************

	Context initiateProjection(DS source, Object root, Where where, QueryParameterWithFocus queryParameterWithFocus) throws Exception;

	Context beforeParsingProjection(Context context) throws Exception;

	Context afterParsingProjection(Context context) throws Exception;

	List<Map<String, Object>> executeProjection(Context context) throws Exception;

	// ************************UPDATE****************************

	Context initiateUpdate(DS source, Object root, Where where, UpdateEntry[] updateEntries) throws Exception;

	Context beforeParsingUpdate(Context context) throws Exception;

	Context afterParsingUpdate(Context context) throws Exception;

	void executeUpdate(Context context) throws Exception;

	// ************************REMOVE****************************

	Context initiateRemove(DS source, Object root, Where where) throws Exception;

	Context beforeParsingRemove(Context context) throws Exception;

	Context afterParsingRemove(Context context) throws Exception;

	void executeRemove(Context context) throws Exception;

	// ************************PARTS****************************

	Context beforeParsingWhere(Context context, Where where) throws Exception;

	/**
	 * whereElement is null when the where is null or when every part of it parsed to null.
	 */
	void afterParsingWhere(Context context, Where where, BasicElement whereElement) throws Exception;

	Context beforeParsingQueryParameter(Context context, QueryParameter queryParameter) throws Exception;

	/**
	 * Returns nothing, so any state must be written into the given Context, which DSUtils keeps
	 * after beforeParsingQueryParameter returns.
	 */
	void afterParsingQueryParameter(Context context) throws Exception;

	Context beforeParsingFocusPart(Context context, QueryParameterWithFocus queryParameterWithFocus) throws Exception;

	void afterParsingFocusPart(Context context) throws Exception;

	/**
	 * For an update this hook runs before the where, and beforeParsingWhere is not called.
	 */
	Context beforeParsingUpdateEntries(Context context, UpdateEntry[] updateEntries) throws Exception;

	void afterParsingUpdateEntries(Context context) throws Exception;
}
