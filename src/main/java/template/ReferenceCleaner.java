package template;

final class ReferenceCleaner {

    Task<?> reference;

    public ReferenceCleaner(Task<?> reference) {
        this.reference = reference;
    }

    /**
     * Runs only when this object is collected. A reference cleared by release() skips the check;
     * otherwise the task's error goes, wrapped, to the error handler when there is one.
     * super.finalize() always runs.
     */
    @Override
    protected final void finalize() throws Throwable {
        try {
            Task<?> reference = this.reference;
            if (reference == null) {
                return;
            }

            Thread.UncaughtExceptionHandler handler = Task.getErrorHandler();
            if (handler != null) {
                handler.uncaughtException(Thread.currentThread(), new WrappedRuntimeException(reference.getError()));
            }
        } finally {
            super.finalize();
        }
    }

    private void release() {
        reference = null;
    }
}
