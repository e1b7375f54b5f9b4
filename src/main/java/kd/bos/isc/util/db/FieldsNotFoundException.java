package kd.bos.isc.util.db;

import kd.bos.isc.util.except.IscBizException;

/**
 * 数据表没有字段信息
 */
public class FieldsNotFoundException extends IscBizException {
	private static final long serialVersionUID = 1L;

	public FieldsNotFoundException(String message) {
		super(message);
	}
}
