/*
 * Marks methods that TransactionalAspect's pointcut wraps in a Hibernate transaction.
 */
package ui;

public @interface Transactional {}
