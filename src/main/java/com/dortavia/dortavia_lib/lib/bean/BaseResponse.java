package com.dortavia.dortavia_lib.lib.bean;

import java.io.Serializable;

/**
 * Base type of every bean parsed from a server reply, list items included.
 */
public class BaseResponse implements Serializable {
}
