package net.dalledex.daf4j.ds;

/**
 * represents manager controlling transactions.
 * 
 * 
 */
public interface TxManager {
	/**
	 * call before any data manipulation
	 */
	void txBegin();

	/**
	 * commit current transaction
	 */
	void txCommit();

	/**
	 * rollback current transaction
	 */
	void txRollback();
}
