package com.pelnorex.pelnorex.data;

import java.io.Serializable;

/**
 * Team (branch) of the old API. It is only carried in the BRANCH broadcast; no caller reads a member.
 */
public class BranchObject implements Serializable {
}
