package com.velrevia.repository.lib.high.genericmodifications.interFace.transactions;

public class OccurrenceRelationContribution {
}
