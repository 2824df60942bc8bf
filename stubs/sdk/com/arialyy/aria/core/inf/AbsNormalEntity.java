// Stand-in for the Aria downloader (com.arialyy.aria), which no registry serves: the base type of
// a task's record, named by the listener proxies' type parameters.
package com.arialyy.aria.core.inf;

public abstract class AbsNormalEntity {
}
