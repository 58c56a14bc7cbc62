package com.velrevia.repository.interFace.transactions.exceptions;

public class EXMissingCrossLinkTarget extends Exception {
}
