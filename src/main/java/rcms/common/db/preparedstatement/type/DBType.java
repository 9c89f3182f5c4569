package rcms.common.db.preparedstatement.type;

/**
 * Base of the parameter values that DBPreparedStatement stores by index until they are bound.
 */
public abstract class DBType {
}
