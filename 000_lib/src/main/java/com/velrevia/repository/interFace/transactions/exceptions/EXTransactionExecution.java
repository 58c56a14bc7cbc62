package com.velrevia.repository.interFace.transactions.exceptions;

public class EXTransactionExecution extends Exception {
}
