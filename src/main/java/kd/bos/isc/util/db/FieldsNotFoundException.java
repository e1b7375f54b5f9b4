package kd.bos.isc.util.db;

import kd.bos.isc.util.except.IscBizException;

/**
 * The table has no column information.
 */
public class FieldsNotFoundException extends IscBizException {
	private static final long serialVersionUID = 1L;

	public FieldsNotFoundException(String message) {
		super(message);
	}
}
