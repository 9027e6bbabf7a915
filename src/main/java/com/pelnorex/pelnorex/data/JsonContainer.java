/*
 * Base for response containers: a result count that defaults to zero, plus status and version.
 */
package com.pelnorex.pelnorex.data;

import java.io.Serializable;

public class JsonContainer implements Serializable {
    public int totalResult = 0;
    public String status;
    public String version;
}
