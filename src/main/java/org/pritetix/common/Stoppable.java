/*
 * Lets long-running work be told to stop and polled; DUMMY ignores stop and always reports not
 * stopped.
 */
package org.pritetix.common;

public interface Stoppable {
    public boolean isStopped();
    public void stop();
    
    public final static Stoppable DUMMY = new Stoppable() {

        @Override
        public void stop() {
            // Nothing to do
        }

        @Override
        public boolean isStopped() {
            return false;
        }
    };
}
