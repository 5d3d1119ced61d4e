/*
 * Runs TxManager calls on one EntityManager's transaction: txBegin fetches, starts and stores it,
 * and txCommit or txRollback act on that stored transaction, so txBegin must run first.
 */
package net.dalledex.daf4j.jpa;

import javax.persistence.EntityManager;
import javax.persistence.EntityTransaction;

import net.dalledex.daf4j.ds.TxManager;

public class JPATxManager implements TxManager {
	private final EntityManager entityManager;
	private EntityTransaction tx;

	public JPATxManager(EntityManager entityManager) {
		this.entityManager = entityManager;
	}

	@Override
	public void txBegin() {
		tx = entityManager.getTransaction();
		tx.begin();
	}

	@Override
	public void txCommit() {
		tx.commit();
	}

	@Override
	public void txRollback() {
		tx.rollback();
	}
}
