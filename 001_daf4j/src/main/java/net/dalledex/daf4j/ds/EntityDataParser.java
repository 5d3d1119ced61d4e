package net.dalledex.daf4j.ds;

import net.dalledex.daf4j.IData;
import net.dalledex.daf4j.PreResult;

/**
 * represents a parser for parsing IData instances and other objects
 * 
 * objects may be entities, plain java types (like String, Date, Integer...), and other further types.
 * 
 */
public interface EntityDataParser<Context, BasicElement> {
	/**
	 * process data elements, like Invoice.invoiceId
	 * 
	 * like "invoice.invoice_id" in "select invoice.invoice_id from invoice"
	 */
	BasicElement parseData(Context context, IData<?> data) throws Exception;

	/**
	 * process entities, like Invoice -> table name
	 * 
	 * usually, in place of table name, entity may be referred to using its alias
	 */
	BasicElement parseEntity(Context context, Object entity) throws Exception;

	/**
	 * process plain parameters, like numeric values, date, strings...
	 */
	BasicElement parsePlain(Context context, Object plainParameter) throws Exception;

	/**
	 * process sub queries.
	 * 
	 */
	<DS> BasicElement parseQuery(Context context, PreResult<?> query, ParserPacket<Context, BasicElement, DS> packet) throws Exception;
}
