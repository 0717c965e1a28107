/*
 * Inherits all result handling from LAbstractStoredProcedure without overrides.
 */
package laf.application.dao.procedure;

public class LStandardStoredProcedure extends LAbstractStoredProcedure {

}
