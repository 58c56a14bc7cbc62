package de.welreren.psc.server.context;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.database.DatabaseConnectionIF;
import de.welreren.lib.database.EXDatabaseException;
import de.welreren.lib.database.EXInvalidTransactionUsageException;
import de.welreren.lib.database.ITransactionTerminationListener;
import de.welreren.psc.server.RequestTransactionSequencer;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks nested autocommit and transaction levels for one connection. Only the outermost
 * transition, 0 to 1 or 1 to 0, reaches the database. Inner levels only move the counters.
 */
public class TransactionController {

    public static final int INITIAL_AUTOCOMMIT_LEVEL = 0;
    public static final int INITIAL_TRANSACTION_LEVEL = 0;
    private static final ILogger logger = Logger.getLogger(TransactionController.class);
    
    private final RequestTransactionSequencer requestTransactionSequencer;
    private final DatabaseConnectionIF databaseConnection;
    
    private int currentAutoCommitLevel = INITIAL_AUTOCOMMIT_LEVEL;
    private boolean doingAutocommitCleanup = false;
    
    private int currentTransactionLevel = INITIAL_TRANSACTION_LEVEL;
    
    /**
     * When the outermost transaction commits or rolls back, listeners are notified and removed in
     * registration order.
     */
    List<ITransactionTerminationListener> transactionTerminationListeners = new ArrayList<ITransactionTerminationListener>();

    public TransactionController(RequestTransactionSequencer requestTransactionSequencer, DatabaseConnectionIF databaseConnection) {
        this.requestTransactionSequencer = requestTransactionSequencer;
        this.databaseConnection = databaseConnection;
    }

    /**
     * Every database call made here first enters the sequentialized execution path.
     */
    private DatabaseConnectionIF enterSequentializedExecutionPathAndGetDatabaseConnection(){
        requestTransactionSequencer.enterSequentializedExecutionPath();
        return databaseConnection;
    }
    
    public void executeInAutocomitMode(AutoCommitJob job, IRequestContext rc) throws EXServerException {
        assert (rc.getTransactionController() == this);
        
        enterAutoCommitMode();
        try {
            job.execute(rc);
            
            leaveAutoCommitMode();
        } catch (Exception e) { // catch any exception that has been thrown by the job execution
            
            // The flag keeps a failing job started from within cleanup from starting a second
            // cleanup. Cleanup runs with both levels reset, on a refurbished connection, in a
            // fresh autocommit mode. If cleanup fails, that is only logged, and the job's
            // exception is rethrown.
            if (!doingAutocommitCleanup) {
                try {
                    doingAutocommitCleanup = true;
                    // reset current transaction level to initial level, no matter how deep within a transaction (if any) we were working:
                    // If we want to do the cleanup, we must get out of transaction anyway:
                    
                    currentAutoCommitLevel = INITIAL_AUTOCOMMIT_LEVEL;
                    currentTransactionLevel = INITIAL_TRANSACTION_LEVEL;
                    enterSequentializedExecutionPathAndGetDatabaseConnection().refurbish();
                    
                    enterAutoCommitMode();
                
                    job.cleanup(rc);
                    
                    leaveAutoCommitMode();
                } catch (Exception cleanupE) {
                    logger.error("Execution of Cleanup action for failed AutoCommit work failed.", cleanupE);
                } finally {
                    doingAutocommitCleanup = false;
                }
            }

            // Other exceptions are wrapped, so callers only ever see EXServerException.
            if (e instanceof EXServerException) {
                throw (EXServerException) e;                
            }
            
            throw new EXServerException("SeriousErrorException", "UnknownException", e.getLocalizedMessage(), e);
        }
    }

    public boolean isAutoCommitActivated() {
        if(currentAutoCommitLevel > 0) {
            return true;
        } else {
            return false;
        }
    }
    
    private void enterAutoCommitMode() throws EXServerException {    
        // Autocommit may be entered from level 0 only when no transaction is open. Once in
        // autocommit, nesting is allowed.
        assert(currentAutoCommitLevel != INITIAL_AUTOCOMMIT_LEVEL || currentTransactionLevel == INITIAL_TRANSACTION_LEVEL
               ):"Entering AutoCommitMode within a transaction is not supported.";

        // The counter is raised before the connection call is made.
        if (currentAutoCommitLevel == INITIAL_AUTOCOMMIT_LEVEL) {
            currentAutoCommitLevel++;
            try {
                enterSequentializedExecutionPathAndGetDatabaseConnection().enterAutoCommitMode();
            } catch (EXDatabaseException e) {
                throw new EXServerException("SeriousErrorException", "DatabaseError", e.getLocalizedMessage());
            }
        } else {
            // we are already in AutoCommit mode, so don't have to (re-)enter it.
            currentAutoCommitLevel++;
        }
    }
    
    private void leaveAutoCommitMode() throws EXServerException {
        assert(currentAutoCommitLevel > INITIAL_AUTOCOMMIT_LEVEL);

        // Leaving the last level while a transaction is open throws and leaves the level
        // unchanged.
        if(currentAutoCommitLevel - 1 == INITIAL_AUTOCOMMIT_LEVEL) {
            // If we want to leave AutoCommit mode we must not be within a transaction:
            if (currentTransactionLevel != INITIAL_TRANSACTION_LEVEL) {
                throw new EXServerException("SeriousErrorException", "DatabaseError", "InvalidTransactionUsageException");
            }
            enterSequentializedExecutionPathAndGetDatabaseConnection().leaveAutoCommitMode();
        } else if(currentAutoCommitLevel - 1 < INITIAL_AUTOCOMMIT_LEVEL) {
            assert(false);
            throw new EXServerException("SeriousErrorException", "DatabaseError", "Internal Server error: Invalid AutoCommit Usage");
        }

        currentAutoCommitLevel--;
    }
        


    public void beginTransaction() throws EXDatabaseException {
        currentTransactionLevel++;
        // Inside autocommit no database transaction is begun. The level still counts, so each
        // begin needs a matching commit or rollback.
        if (currentAutoCommitLevel <= 0 && currentTransactionLevel == 1) { // if we activate first transaction level and we are not currently in activated autocommit mode:
            enterSequentializedExecutionPathAndGetDatabaseConnection().beginTransaction();
        }
    }
    

    /**
     * Performs a Transaction commit (or not if we are currently in nested transactions):<br>
     * The commit is done only if the following conditions apply:<br>
     * 
     * <code>
     * if (currentTransactionLevel == 0) // invalid transcation usage
     * if (currentAutoCommitLevel <= 0 && currentTransactionLevel == 1) // AutoCommitLevel is 0 (not activated) and we have activated exactly one transaction
     * else nothing to be done as we are currently in AutoCommit mode or in lower tx-levels for which we shall not do a commit
     * </code>
     *  
     * 
     * <strong>ASSERTIONS:</strong>
     * <code>
     * currentTransactionLevel >= 0 
     * currentAutoCommitLevel >= 0
     * </code>
     * 
     * @throws EXDatabaseException
     */
    public void commit() throws EXDatabaseException {                                                              
        // Check if commit is allowed
        if (currentTransactionLevel < 1) {
            throw new EXInvalidTransactionUsageException();
        }
        // Example: begin, begin, commit, commit reaches the database only on the second commit.
        if (currentAutoCommitLevel <= 0 && currentTransactionLevel == 1) { // if we are not currently in activated autocommit mode and we are at the highest transaction level:
            EXDatabaseException firstException = null;
            try{
                enterSequentializedExecutionPathAndGetDatabaseConnection().commit();
            }catch(EXDatabaseException ex){
                firstException = ex;
            }
            // Every listener runs even if the database commit or an earlier listener failed. The
            // first exception is rethrown afterwards, and then the level is not lowered.
            while(transactionTerminationListeners.size() > 0){
                try{
                    ITransactionTerminationListener transactionTerminationListener = transactionTerminationListeners.remove(0);
                    transactionTerminationListener.commit();
                 }catch(EXDatabaseException ex){
                    if(firstException == null){
                        firstException = ex;
                    }
                }
            }
            if(firstException != null){
                throw firstException;
            }
        }
        // Got commit of Tx-level
        currentTransactionLevel--;
    }
    
    /**
     * Performs a rollback of the current transaction and resets the transaction level to the initial level.
     *
     * @throws EXDatabaseException
     */
    public void rollback() throws EXDatabaseException {
        // Rollback in AutoCommit mode is not possible:
    	if (currentAutoCommitLevel > 0) {
    	    String msg = "Rollback impossible while operating in AutoCommit mode";
    	    logger.error(msg);
    	    throw new EXDatabaseException (msg);
    	}
        // Rollback only in Transaction mode:         
        logger.error("rollback() - Rollback of (Database) Transaction.\n  ");
        // With no open transaction this only logs and still rolls back the connection.
        if (currentTransactionLevel <= 0) {
	        assert (false):"Invalid transaction usage"; 
	        logger.error("rollback() - invalid transaction usage.\n  ");   
	    }
	    
	    EXDatabaseException firstException = null;
		
		try{
			enterSequentializedExecutionPathAndGetDatabaseConnection().rollback();
		}catch(EXDatabaseException ex){
			firstException = ex;
		}
		
		while(transactionTerminationListeners.size() > 0){
			try{
				ITransactionTerminationListener transactionTerminationListener = transactionTerminationListeners.remove(0);
				transactionTerminationListener.rollback();
		  
			}catch(EXDatabaseException ex){
				if(firstException == null){
					firstException = ex;  
				}
			}
		}
  
    	if(firstException != null){
    		throw firstException;
    	}
    
        // Resets to the initial level whatever the nesting depth, but only when no exception was
        // thrown.
        currentTransactionLevel = INITIAL_TRANSACTION_LEVEL;
   }
    
    public void checkIfClosed() throws EXInvalidTransactionUsageException{
        // Both levels must be back at zero.
        if (currentTransactionLevel == 0 
            &&  currentAutoCommitLevel == 0
        ) {
            return;
        } else {
            throw new EXInvalidTransactionUsageException();
        }
    }
    
    public void addTransactionTerminationListener(ITransactionTerminationListener listener) throws EXDatabaseException{
	    assert(currentTransactionLevel > 0):"Can not register for Termination of ongoing Transaction if no Transaction has been started";   
	    
	    // commit() drains listeners only outside autocommit, so here the listener is notified at
	    // once instead of being queued.
	    if(currentAutoCommitLevel == 0){
	        transactionTerminationListeners.add(listener);
	    }else{
	        listener.commit();
	    }
    }
 
    /**
     * cleanup runs only after execute threw, in a new autocommit mode.
     */
    public interface AutoCommitJob {
        public abstract void execute(IRequestContext rc) throws EXServerException;
        public abstract void cleanup(IRequestContext rc) throws EXServerException;
    }
}
