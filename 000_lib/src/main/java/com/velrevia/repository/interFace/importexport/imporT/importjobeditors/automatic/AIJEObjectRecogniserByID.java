package com.velrevia.repository.interFace.importexport.imporT.importjobeditors.automatic;

public class AIJEObjectRecogniserByID {
}
