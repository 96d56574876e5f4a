/*
 * Package-private unchecked exception; only this package can name or throw it.
 */
package com.lorrovia.bpm.db.model.abstracts;

class InitializationException extends RuntimeException {
  InitializationException() {
    super();
  }
  InitializationException(String msg) {
    super(msg);
  }
}
