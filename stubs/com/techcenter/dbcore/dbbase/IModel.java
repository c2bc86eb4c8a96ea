/** Stand-in for the in-house framework type of the same name (not served by any registry). */
package com.techcenter.dbcore.dbbase;

public interface IModel {
}
