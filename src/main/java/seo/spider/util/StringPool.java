/*
 * Deprecated serializable holder of a concurrent String-to-String map, created with an initial
 * capacity of 1000.
 */
package seo.spider.util;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

@Deprecated
public class StringPool implements Serializable {

	private static final long serialVersionUID = 1L;

	private ConcurrentMap<String, String> map = new ConcurrentHashMap<>(1000);

}
